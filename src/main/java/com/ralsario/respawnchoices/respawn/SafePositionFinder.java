/*
 * Searches for a spot where a player can stand near a reference point, sampling columns around it
 * in widening stages and testing candidate feet positions against block, fluid, world border,
 * collision and occupancy rules. find runs the staged sampling under one overall time budget.
 * isSafe accepts a spot only if it and all eight neighbouring columns offer a sturdy, hazard-free
 * landing. loadedFootprint keeps both from reading chunks that are not loaded.
 */
package com.ralsario.respawnchoices.respawn;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.PowderSnowBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.WitherRoseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SafePositionFinder {
    public static Optional<BlockPos> find(ServerLevel level, Vec3 reference, SearchSettings settings, Player player) {
        // 20,000,000 ns is 20 ms, shared by all stages.
        final long deadline = System.nanoTime() + 20_000_000L;
        // Vertical reach that spans the whole build height from the reference, e.g. y 64 in a
        // world from -64 to 320 gives max(128, 256) + 1 = 257.
        int worldVertical = (int) Math.min(Integer.MAX_VALUE - 1, Math.ceil(Math.max(Math.abs(reference.y - level.getMinBuildHeight()), Math.abs(level.getMaxBuildHeight() - reference.y))) + 1.0);
        // Later stages drop the minimum distance, shrink the radius, widen the vertical reach and
        // try the surface first; e.g. max distance 30 and vertical 10 become 0..20 with 24, then
        // 0..8 with 64, then 0..2 with the full height.
        SearchSettings[] stages = new SearchSettings[] {
            settings,
            new SearchSettings(0, Math.max(1, (settings.maxDistance() * 2) / 3), Math.max(24, settings.maxVertical() * 2), settings.attempts(), settings.allowWater(), true),
            new SearchSettings(0, Math.max(1, Math.min(8, settings.maxDistance() / 3)), Math.max(64, settings.maxVertical() * 4), settings.attempts(), settings.allowWater(), true),
            new SearchSettings(0, 2, worldVertical, settings.attempts(), settings.allowWater(), true)
        };
        RandomSource random = RandomSource.create();
        double start = random.nextDouble() * Math.PI * 2.0D;
        for (int stage = 0; stage < stages.length; stage++) {
            SearchSettings stageSettings = stages[stage];
            // Earlier stages get at most 4 ms each and stop at least 4 ms before the overall
            // deadline, leaving that time for the final stage.
            long stageDeadline = stage == stages.length - 1 ? deadline : Math.min(deadline - 4_000_000L, System.nanoTime() + 4_000_000L);
            // Sample count is clamped to 4..24 whatever attempts says.
            int samples = Math.min(24, Math.max(4, stageSettings.attempts()));
            for (int i = 0; i < samples && System.nanoTime() < stageDeadline; i++) {
                // Golden-ratio spacing spreads the sampled columns evenly around the reference point
                double fraction = 0.2D + 0.6D * ((i * 0.6180339887498949D) % 1.0D);
                // The final stage's first sample is the reference column itself.
                double distance = stage == stages.length - 1 && i == 0
                    ? 0.0D
                    : stageSettings.minDistance() + (stageSettings.maxDistance() - stageSettings.minDistance()) * fraction;
                double angle = start + i * 2.399963229728653D;
                int x = (int) Math.floor(reference.x + Math.cos(angle) * distance);
                int z = (int) Math.floor(reference.z + Math.sin(angle) * distance);
                // Flooring to a block can move the column centre outside the ring, so the distance
                // is rechecked from the block centre.
                double d = Math.hypot(x + 0.5D - reference.x, z + 0.5D - reference.z);
                if (d < stageSettings.minDistance() || d > stageSettings.maxDistance() || !loadedFootprint(level, x, z)) {
                    continue;
                }
                // One block above the bottom is kept for the floor, and two below the top for the
                // body and head.
                int minY = Math.max(level.getMinBuildHeight() + 1, (int) Math.ceil(reference.y - stageSettings.maxVertical()));
                int maxY = Math.min(level.getMaxBuildHeight() - 2, (int) Math.floor(reference.y + stageSettings.maxVertical()));
                if (minY > maxY) {
                    continue;
                }
                if (stageSettings.surfaceFallback()) {
                    // With surface fallback, the heightmap top (ignoring leaves) is tried before
                    // the vertical scan.
                    BlockPos column = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                    if (column.getY() >= minY && column.getY() <= maxY && isSafe(level, column, stageSettings.allowWater(), player)) {
                        return Optional.of(column);
                    }
                }
                // The scan starts at the reference height clamped into range and alternates
                // outward: center, +1, -1, +2, -2, and so on.
                int centerY = Math.max(minY, Math.min(maxY, (int) Math.floor(reference.y)));
                int maxRadius = Math.max(centerY - minY, maxY - centerY);
                for (int radius = 0; radius <= maxRadius; radius++) {
                    // The clock is read only every eighth radius to keep nanoTime calls cheap.
                    if ((radius & 7) == 0 && System.nanoTime() >= stageDeadline) {
                        break;
                    }
                    for (int direction : new int[] {1, -1}) {
                        if (radius == 0 && direction == -1) {
                            continue;
                        }
                        int y = centerY + direction * radius;
                        if (y < minY || y > maxY) {
                            continue;
                        }
                        BlockPos feet = new BlockPos(x, y, z);
                        if (isSafe(level, feet, stageSettings.allowWater(), player)) {
                            return Optional.of(feet);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The four diagonal corners x±1, z±1 cover every chunk the 3x3 block area checked by isSafe
     * can touch; >> 4 converts to chunk coordinates, flooring negatives correctly.
     */
    private static boolean loadedFootprint(ServerLevel level, int x, int z) {
        for (int dx : new int[] {-1, 1}) {
            for (int dz : new int[] {-1, 1}) {
                if (!level.getChunkSource().hasChunk((x + dx) >> 4, (z + dz) >> 4)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isSafe(ServerLevel level, BlockPos feet, boolean allowWater, Player player) {
        if (!loadedFootprint(level, feet.getX(), feet.getZ())) {
            return false;
        }
        // Needs room for the block below and the head inside the build limits.
        if (feet.getY() <= level.getMinBuildHeight() || feet.getY() + 1 >= level.getMaxBuildHeight()) {
            return false;
        }
        // In dimensions with a ceiling, positions at or above the logical height are rejected.
        if (level.dimensionType().hasCeiling() && feet.getY() >= level.dimensionType().logicalHeight()) {
            return false;
        }
        // A 0.6-wide, 1.8-tall player-sized box centred in the block.
        AABB bounds = new AABB(feet.getX() + 0.2D, feet.getY(), feet.getZ() + 0.2D, feet.getX() + 0.8D, feet.getY() + 1.8D, feet.getZ() + 0.8D);
        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                BlockPos column = feet.offset(ox, 0, oz);
                boolean landing = false;
                // The centre column must be standable at exactly this height, while each neighbour
                // may be standable one block lower or higher. A neighbour outside the border or
                // build limits is skipped, leaving landing false, which rejects the whole spot.
                for (int dy : ox == 0 && oz == 0 ? new int[] {0} : new int[] {0, -1, 1}) {
                    BlockPos candidateFeet = column.offset(0, dy, 0);
                    if (!level.getWorldBorder().isWithinBounds(candidateFeet)
                        || candidateFeet.getY() <= level.getMinBuildHeight()
                        || candidateFeet.getY() + 1 >= level.getMaxBuildHeight()) {
                        continue;
                    }
                    BlockState below = level.getBlockState(candidateFeet.below());
                    BlockState body = level.getBlockState(candidateFeet);
                    BlockState head = level.getBlockState(candidateFeet.above());
                    // A landing needs a sturdy top face below, no hazard in any of the three
                    // blocks, open space for body and head, and no fluid other than permitted
                    // water.
                    if (below.isFaceSturdy(level, candidateFeet.below(), Direction.UP)
                        && !dangerous(below) && !dangerous(body) && !dangerous(head)
                        && body.getCollisionShape(level, candidateFeet).isEmpty()
                        && head.getCollisionShape(level, candidateFeet.above()).isEmpty()
                        && safeFluid(body, allowWater) && safeFluid(head, allowWater)) {
                        landing = true;
                        break;
                    }
                }
                if (!landing) {
                    return false;
                }
            }
        }
        // Collision is tested against the player's own box rules; the entity query excludes the
        // player themself.
        if (!level.getWorldBorder().isWithinBounds(bounds) || !level.noCollision(player, bounds)) {
            return false;
        }
        if (!level.getEntities(player, bounds, e -> e instanceof LivingEntity living && living.isAlive() && !e.isSpectator()).isEmpty()) {
            return false;
        }
        // Also rejects the spot when another live, non-spectator player in this level overlaps the
        // box.
        return level.getServer().getPlayerList().getPlayers().stream().noneMatch(other -> other != player
            && other.serverLevel() == level && other.isAlive() && !other.isSpectator()
            && bounds.intersects(other.getBoundingBox()));
    }

    private static boolean safeFluid(BlockState state, boolean allowWater) {
        // && binds tighter than ||, so water passes only when allowWater is set; any other fluid
        // fails.
        return state.getFluidState().isEmpty() || allowWater && state.getFluidState().is(FluidTags.WATER);
    }

    /**
     * Includes any state holding lava fluid, not only lava blocks.
     */
    private static boolean dangerous(BlockState state) {
        Block block = state.getBlock();
        return block instanceof BaseFireBlock
            || block instanceof CampfireBlock
            || block instanceof MagmaBlock
            || block instanceof CactusBlock
            || block instanceof SweetBerryBushBlock
            || block instanceof WitherRoseBlock
            || block instanceof PowderSnowBlock
            || block instanceof PointedDripstoneBlock
            || state.getFluidState().is(FluidTags.LAVA);
    }
}
