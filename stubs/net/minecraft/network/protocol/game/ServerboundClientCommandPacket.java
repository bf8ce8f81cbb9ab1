// Stand-in for Minecraft's ServerboundClientCommandPacket: the client's respawn request.
package net.minecraft.network.protocol.game;

public record ServerboundClientCommandPacket(Action action) {
    public enum Action { PERFORM_RESPAWN, REQUEST_STATS }
}
