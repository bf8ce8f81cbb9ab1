// Stand-in for Minecraft's WorldBorder: a square around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class WorldBorder {
    public double centerX, centerZ, size = 59_999_968;

    private boolean within(double minX, double minZ, double maxX, double maxZ) {
        return maxX > centerX - size / 2 && minX < centerX + size / 2 && maxZ > centerZ - size / 2 && minZ < centerZ + size / 2;
    }

    public boolean isWithinBounds(BlockPos pos) { return within(pos.getX(), pos.getZ(), pos.getX() + 1, pos.getZ() + 1); }
    public boolean isWithinBounds(AABB box) { return within(box.minX(), box.minZ(), box.maxX(), box.maxZ()); }
}
