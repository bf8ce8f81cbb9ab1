// Stand-in for Minecraft's Level: blocks set by the host (air elsewhere), loaded chunks, border and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ServerChunkCache chunks = new ServerChunkCache();
    private final WorldBorder border = new WorldBorder();
    public long gameTime;
    /** XP dropped as orbs, with where it fell. */
    public final List<Map.Entry<Vec3, Integer>> droppedXp = new ArrayList<>();

    private static ResourceKey<Level> key(String path) { return ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(path)); }

    public Level(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        this.server = server; this.dimension = dimension; this.type = type;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return type; }
    public MinecraftServer getServer() { return server; }
    public long getGameTime() { return gameTime; }
    public GameRules getGameRules() { return server.getGameRules(); }
    public ServerChunkCache getChunkSource() { return chunks; }
    public WorldBorder getWorldBorder() { return border; }
    public int getMinBuildHeight() { return type.minY(); }
    public int getMaxBuildHeight() { return type.minY() + type.height(); }

    /**
     * Positions never set read as plain air, even outside the build height, where Minecraft
     * returns void air instead.
     */
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public void setBlock(BlockPos pos, Block block) { blocks.put(pos, block.defaultBlockState()); }

    /** The first free block above the highest non-air block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Any non-air block counts, fire included, and the heightmap type is ignored; Minecraft's
        // motion-blocking heightmap skips blocks such as fire that do not block motion, while
        // fluids still count.
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--)
            if (getBlockState(new BlockPos(x, y, z)).getBlock() != Blocks.AIR) return y + 1;
        return getMinBuildHeight();
    }

    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX()); x < box.maxX(); x++)
            for (int y = (int) Math.floor(box.minY()); y < box.maxY(); y++)
                for (int z = (int) Math.floor(box.minZ()); z < box.maxZ(); z++)
                    if (!getBlockState(new BlockPos(x, y, z)).getCollisionShape(this, null).isEmpty()) return false;
        return true;
    }

    /** The players are the only entities here. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<Entity> filter) {
        return server.getPlayerList().getPlayers().stream().<Entity>map(p -> p)
                .filter(e -> e != except && e.level() == this && box.intersects(e.getBoundingBox()) && filter.test(e)).toList();
    }
}
