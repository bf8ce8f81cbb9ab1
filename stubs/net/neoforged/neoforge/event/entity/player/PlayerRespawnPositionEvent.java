// Stand-in for NeoForge's PlayerRespawnPositionEvent: where a respawning player will be placed.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.DimensionTransition;

public class PlayerRespawnPositionEvent extends PlayerEvent {
    private DimensionTransition transition;
    private final boolean fromEndFight;
    private boolean copyOriginalSpawnPosition;

    public PlayerRespawnPositionEvent(Player player, DimensionTransition transition, boolean fromEndFight) {
        super(player);
        this.transition = transition; this.fromEndFight = fromEndFight;
    }

    public DimensionTransition getDimensionTransition() { return transition; }
    public void setDimensionTransition(DimensionTransition transition) { this.transition = transition; }
    public boolean isFromEndFight() { return fromEndFight; }
    /** Whether the new player keeps the old spawn point instead of taking this destination. */
    public boolean copyOriginalSpawnPosition() { return copyOriginalSpawnPosition; }
    public void setCopyOriginalSpawnPosition(boolean copy) { copyOriginalSpawnPosition = copy; }
}
