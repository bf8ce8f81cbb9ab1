// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Adds nothing to Level here, unlike Minecraft's ServerLevel.
 */
public class ServerLevel extends Level {
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) { super(server, dimension, type); }
}
