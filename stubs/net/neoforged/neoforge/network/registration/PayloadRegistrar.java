// Stand-in for NeoForge's PayloadRegistrar: keeps each payload's type, codec, direction and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class PayloadRegistrar {
    public interface IPayloadHandler<T> { void handle(T payload, IPayloadContext context); }

    /** The receiving side's player, and its main thread. */
    public record IPayloadContext(Player player) {
        /**
         * Runs work at once; NeoForge queues it on the main thread and returns a future.
         */
        public void enqueueWork(Runnable work) { work.run(); }
    }

    public record Registered<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {}

    public static final Map<ResourceLocation, Registered<?>> PAYLOADS = new HashMap<>();
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Reusing an id replaces the entry here; NeoForge throws.
        PAYLOADS.put(type.id(), new Registered<>(codec, handler, true));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registered<>(codec, handler, false));
        return this;
    }
}
