// Stand-in for Minecraft's ClientPacketListener: the client's view of the server's player list.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public record ClientPacketListener(MinecraftServer server) {
    public PlayerInfo getPlayerInfo(UUID id) { return server.getPlayerList().getPlayer(id) == null ? null : new PlayerInfo(id); }
}
