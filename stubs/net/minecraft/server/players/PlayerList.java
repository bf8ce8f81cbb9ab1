// Stand-in for Minecraft's PlayerList: players logging in and out, and respawning into new entities.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(player);
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.connection.getConnection().connected = false;
        players.remove(player);
    }

    /** Replaces a dead player with a new entity at the spawn point, or where the respawn event moved it. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerLevel spawnLevel = old.respawnDimension == null ? server.overworld() : server.getLevel(old.respawnDimension);
        Vec3 spawn = old.respawnDimension == null ? server.worldSpawn : old.respawnPosition;
        PlayerRespawnPositionEvent event = NeoForge.EVENT_BUS.post(new PlayerRespawnPositionEvent(old,
                new DimensionTransition(spawnLevel, spawn, Vec3.ZERO, 0, 0, false, DimensionTransition.DO_NOTHING), false));
        DimensionTransition target = event.getDimensionTransition();
        ServerPlayer fresh = new ServerPlayer(server, target.newLevel(), old.getUUID(), old.getDisplayName().getString());
        fresh.teleportTo(target.newLevel(), target.pos().x, target.pos().y, target.pos().z, null, target.yRot(), target.xRot());
        // Only the PlayerPersisted tag moves to the new entity; no other player data is restored
        // and no PlayerEvent.Clone is posted, whereas NeoForge's respawn restores the old player's
        // data into the new one and fires Clone.
        fresh.getPersistentData().put("PlayerPersisted", old.getPersistentData().getCompound("PlayerPersisted"));
        fresh.respawnDimension = event.copyOriginalSpawnPosition() ? old.respawnDimension : target.newLevel().dimension();
        fresh.respawnPosition = event.copyOriginalSpawnPosition() ? old.respawnPosition : target.pos();
        fresh.connection = old.connection;
        fresh.connection.player = fresh;
        players.set(players.indexOf(old), fresh);
        old.remove();
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player == old) { client.player = fresh; client.setScreen(null); }
        target.postDimensionTransition().onTransition(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }
}
