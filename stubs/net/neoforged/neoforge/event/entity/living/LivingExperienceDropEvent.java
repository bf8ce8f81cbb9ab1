// Stand-in for NeoForge's LivingExperienceDropEvent: how much experience a death drops.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/**
 * Unlike NeoForge's event, not cancellable and without attacking player or original amount.
 */
public class LivingExperienceDropEvent extends LivingEvent {
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) {
        super(entity);
        this.droppedExperience = droppedExperience;
    }

    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int droppedExperience) { this.droppedExperience = droppedExperience; }
}
