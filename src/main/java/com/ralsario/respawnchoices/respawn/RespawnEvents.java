/*
 * Connects NeoForge game events to RespawnManager. A death is recorded, the XP drop is adjusted,
 * and a pending choice redirects the respawn position. On respawn, arrival is checked, XP is
 * restored, the cooldown is stamped and the respawn is finished. Login, logout, server ticks and
 * command registration are forwarded as well. The death and respawn handlers run at LOWEST
 * priority, after other listeners.
 */
package com.ralsario.respawnchoices.respawn;

import com.ralsario.respawnchoices.config.RespawnCommands;
import com.ralsario.respawnchoices.config.RespawnConfig;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class RespawnEvents {
    /**
     * At LOWEST priority this runs only if no earlier listener cancelled the death, so a cancelled
     * death is not recorded.
     */
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void onDeath(LivingDeathEvent event){ if(event.getEntity() instanceof ServerPlayer p) RespawnManager.recordDeath(p); }
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void onExperienceDrop(LivingExperienceDropEvent event){
        if(!(event.getEntity() instanceof ServerPlayer p))return;
        if(!RespawnConfig.ENABLE_XP_SYSTEM.get()||RespawnManager.getDeath(p).isEmpty())return;
        // With orb dropping turned off the player drops no XP. Otherwise the drop is the base
        // death loss capped by config: a base of 500 with a cap of 100 drops 100.
        if(!RespawnConfig.DROP_BASE_DEATH_LOSS_AS_ORBS.get()){event.setDroppedExperience(0);return;}
        int base=RespawnManager.calculateBaseDeathLoss(p);
        int max=RespawnConfig.MAX_DROPPED_XP_ORBS_VALUE.get();
        event.setDroppedExperience(Math.min(base,max));
    }
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void onRespawnPosition(PlayerRespawnPositionEvent event){
        // Only override the respawn position when the player has a pending choice.
        if(RespawnManager.getPendingChoice((ServerPlayer)event.getEntity()).isPresent()) RespawnManager.applyRespawnPosition(event);
    }
    @SubscribeEvent(priority=EventPriority.LOWEST) public static void onRespawn(PlayerEvent.PlayerRespawnEvent event){
        // Leaving the End after the credits also fires this event, so that case skips every step
        // below.
        if(event.isEndConquered()||!(event.getEntity() instanceof ServerPlayer p))return;
        RespawnManager.validateArrival(p);
        if(RespawnConfig.ENABLE_XP_SYSTEM.get()&&RespawnManager.getDeath(p).isPresent())RespawnManager.restoreXp(p,RespawnManager.calculateFinalXp(p));
        // The cooldown is stamped only on an actual respawn, and it reads the pending choice
        // before finishRespawn is called.
        RespawnManager.getPendingChoice(p).ifPresent(c->RespawnCooldowns.recordSuccess(p,c));
        RespawnManager.finishRespawn(p);
    }
    @SubscribeEvent public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event){ if(event.getEntity() instanceof ServerPlayer p)RespawnManager.disconnect(p); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event){ if(event.getEntity() instanceof ServerPlayer p) RespawnManager.login(p); }
    @SubscribeEvent public static void tick(ServerTickEvent.Post event){ RespawnManager.tick(event.getServer()); }
    @SubscribeEvent public static void commands(RegisterCommandsEvent event){ RespawnCommands.register(event); }
    private RespawnEvents(){}
}
