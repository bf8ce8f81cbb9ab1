// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX + dx, getY + dy, getZ + dz); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos above() { return offset(0, 1, 0); }
}
