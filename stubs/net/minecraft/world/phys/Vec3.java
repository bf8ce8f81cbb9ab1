// Stand-in for Minecraft's Vec3: an immutable position or motion.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public static Vec3 atBottomCenterOf(BlockPos pos) { return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5); }
    public double distanceToSqr(Vec3 o) { return (x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z); }
    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }
    /**
     * Prints one decimal place; Minecraft's Vec3 prints full doubles.
     */
    @Override public String toString() { return String.format(java.util.Locale.ROOT, "(%.1f, %.1f, %.1f)", x, y, z); }
}
