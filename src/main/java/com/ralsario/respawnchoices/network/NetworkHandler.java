/*
 * Registers the mod's four custom packets under one versioned registrar. Requests from the client
 * go to RespawnManager for the sending player. Messages from the server overwrite the static
 * fields of ClientRoster. Each handler uses enqueueWork so its work runs on the main game thread
 * rather than the network thread.
 */
package com.ralsario.respawnchoices.network;

import com.ralsario.respawnchoices.respawn.RespawnManager;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {
    public static void register(RegisterPayloadHandlersEvent e){
        PayloadRegistrar r = e.registrar("5");
        // The pattern match drops the request silently unless the sender is a ServerPlayer.
        r.playToServer(RespawnRequestPayload.TYPE,RespawnRequestPayload.STREAM_CODEC,(p,c)->c.enqueueWork(()->{if(c.player()instanceof ServerPlayer sp)RespawnManager.handleRequest(sp,p);}));
        r.playToClient(TeamRosterPayload.TYPE,TeamRosterPayload.STREAM_CODEC,(p,c)->c.enqueueWork(()->ClientRoster.current=p));
        r.playToServer(PartyRefreshPayload.TYPE,PartyRefreshPayload.STREAM_CODEC,(p,c)->c.enqueueWork(()->{ if(c.player() instanceof ServerPlayer sp) RespawnManager.refreshRoster(sp); }));
        // A status reply clears the pending flag and replaces the stored status key in a single
        // main-thread step.
        r.playToClient(PartyStatusPayload.TYPE,PartyStatusPayload.STREAM_CODEC,(p,c)->c.enqueueWork(()->{ ClientRoster.pending=false; ClientRoster.status=p.key(); }));
    }
}
