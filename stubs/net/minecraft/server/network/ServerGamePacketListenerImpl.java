// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection and the packets it handles.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Connection connection = new Connection();
    public ServerPlayer player;
    /** The chat messages the player was sent, as the client shows them. */
    public final List<Component> messages = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public Connection getConnection() { return connection; }

    /** A respawn request does something only for a dead player. */
    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        // Hardcore is ignored; in the game a hardcore respawn makes the player a spectator.
        if (packet.action() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && player.isDeadOrDying())
            player.server.getPlayerList().respawn(player);
    }
}
