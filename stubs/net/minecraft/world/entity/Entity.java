// Stand-in for Minecraft's Entity: identity, level, position and rotation, persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID id;
    protected Level level;
    protected Vec3 position = Vec3.ZERO;
    protected float yRot, xRot;
    protected boolean removed;
    private final CompoundTag persistentData = new CompoundTag();

    public Entity(UUID id, Level level) { this.id = id; this.level = level; }

    public UUID getUUID() { return id; }
    public Level level() { return level; }
    public Vec3 position() { return position; }
    public void setPos(Vec3 pos) { position = pos; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public boolean isRemoved() { return removed; }
    public boolean isSpectator() { return false; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public CompoundTag getPersistentData() { return persistentData; }

    /** A 0.6 by 1.8 box standing on the position. */
    public AABB getBoundingBox() {
        // Every entity gets this player-sized box, whereas Minecraft sizes the box by entity type
        // and pose.
        return new AABB(position.x - 0.3, position.y, position.z - 0.3, position.x + 0.3, position.y + 1.8, position.z + 0.3);
    }
}
