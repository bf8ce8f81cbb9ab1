// Stand-in for NeoForge's LivingExperienceDropEvent: how much experience a death drops.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingExperienceDropEvent extends LivingEvent {
    private final int originalExperience;
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int originalExperience) {
        super(entity);
        this.originalExperience = this.droppedExperience = originalExperience;
    }

    public int getOriginalExperience() { return originalExperience; }
    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int droppedExperience) { this.droppedExperience = droppedExperience; }
}
