// Stand-in for NeoForge's PacketDistributor: one process, one client; a payload crosses as bytes through its codec.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Reaches the client only when it plays this player; no other player has a client here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player != null && client.player.getUUID().equals(player.getUUID())
                && player.connection != null && player.connection.getConnection().isConnected())
            deliver(payload, false, client.player);
    }

    /** The client's own player is its player on the server too. */
    public static void sendToServer(CustomPacketPayload payload) { deliver(payload, true, Minecraft.getInstance().player); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        var registered = (PayloadRegistrar.Registered<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (registered == null || registered.toServer() != toServer)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registered.codec().encode(buffer, payload);
        // The handler runs at once inside this call, where NeoForge sends the bytes over the
        // connection.
        registered.handler().handle(registered.codec().decode(buffer), new PayloadRegistrar.IPayloadContext(receiver));
    }
}
