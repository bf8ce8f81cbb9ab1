// Stand-in for Minecraft's Player: name, spectator mode and experience.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    public boolean spectator;
    public int experienceLevel, totalExperience;
    public float experienceProgress;

    public Player(UUID id, Level level, String name) { super(id, level); this.name = name; }

    public Component getDisplayName() { return Component.literal(name); }
    @Override public boolean isSpectator() { return spectator; }

    /** Points needed to go from the current level to the next. */
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9
                : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /**
     * Negative points never lower the level here and totalExperience is not clamped at zero;
     * Minecraft drops levels instead.
     */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
        double left = experienceProgress * getXpNeededForNextLevel() + points;
        while (left >= getXpNeededForNextLevel()) { left -= getXpNeededForNextLevel(); experienceLevel++; }
        experienceProgress = (float) (left / getXpNeededForNextLevel());
    }
}
