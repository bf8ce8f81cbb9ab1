/*
 * Tracks per-player cooldowns for the nearby and teammate options by storing the overworld game
 * time of each last successful use in persistent NBT. remainingTicks compares that stamp with the
 * configured duration, and recordSuccess writes it.
 */
package com.ralsario.respawnchoices.respawn;

import com.ralsario.respawnchoices.config.RespawnConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Per-player persistent cooldowns stored under PlayerPersisted. */
public final class RespawnCooldowns {
    private static final String KEY = "RespawnChoicesCooldowns";
    private RespawnCooldowns(){}
    /**
     * The spawn-point case maps to an empty key, but both public methods return before reaching it
     * for that choice.
     */
    private static String optionKey(RespawnChoice choice){
        return switch(choice){
            case NEARBY -> "nearbyLastUse";
            case TEAMMATE -> "partyLastUse";
            case SPAWN_POINT -> "";
        };
    }
    public static int remainingTicks(ServerPlayer player, RespawnChoice choice){
        if(choice==RespawnChoice.SPAWN_POINT) return 0;
        int seconds=choice==RespawnChoice.NEARBY ? RespawnConfig.NEARBY_COOLDOWN_SECONDS.get() : RespawnConfig.PARTY_COOLDOWN_SECONDS.get();
        if(seconds==0) return 0;
        CompoundTag persisted=player.getPersistentData().getCompound("PlayerPersisted");
        CompoundTag data=persisted.getCompound(KEY);
        String key=optionKey(choice);
        // NBT tag type 4 is a long, so an entry that is missing or of another type counts as never
        // used.
        if(!data.contains(key,4))return 0;
        long elapsed=Math.max(0L,player.server.overworld().getGameTime()-data.getLong(key));
        // Example: a 30-second cooldown is 600 ticks; last used at tick 1000 and checked at tick
        // 1400, elapsed is 400 and 200 ticks remain. The clamps keep the result at zero or above.
        return (int)Math.max(0L,seconds*20L-elapsed);
    }
    public static void recordSuccess(ServerPlayer player, RespawnChoice choice){
        if(choice==RespawnChoice.SPAWN_POINT)return;
        CompoundTag root=player.getPersistentData();
        // Parent compounds are stored first because getCompound returns an empty tag that is not
        // attached when the key is missing, and writes to it would be lost.
        if(!root.contains("PlayerPersisted")) root.put("PlayerPersisted",new CompoundTag());
        CompoundTag persisted=root.getCompound("PlayerPersisted");
        if(!persisted.contains(KEY)) persisted.put(KEY,new CompoundTag());
        persisted.getCompound(KEY).putLong(optionKey(choice),player.server.overworld().getGameTime());
    }
}
