// Stand-in for Minecraft's DimensionType: build range and ceiling of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasCeiling, int logicalHeight) {}
