/*
 * Immutable snapshot of a player's death: dimension, position, total XP, game time, token and
 * keepInventory flag.
 */
package com.ralsario.respawnchoices.respawn;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record DeathData(ResourceKey<Level> dimension, Vec3 position, int totalXp,
        long gameTime, UUID token, boolean keepInventory) {
}
