// Stand-in for Minecraft's LivingEntity: health.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    protected float health = 20;

    public LivingEntity(UUID id, Level level) { super(id, level); }

    /**
     * No clamp to zero through max health, unlike Minecraft.
     */
    public void setHealth(float health) { this.health = health; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
}
