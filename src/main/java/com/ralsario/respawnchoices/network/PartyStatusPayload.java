/*
 * Packet sent from server to client carrying one status key string, which the client handler
 * stores in ClientRoster.status while clearing the pending flag.
 */
package com.ralsario.respawnchoices.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartyStatusPayload(String key) implements CustomPacketPayload {
    public static final Type<PartyStatusPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("respawnchoices","party_status"));
    /**
     * Both sides cap the key at 128 characters, so a longer key makes encoding or decoding fail
     * instead of being cut short.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf,PartyStatusPayload> STREAM_CODEC = new StreamCodec<>(){ public PartyStatusPayload decode(RegistryFriendlyByteBuf b){return new PartyStatusPayload(b.readUtf(128));} public void encode(RegistryFriendlyByteBuf b, PartyStatusPayload p){b.writeUtf(p.key(),128);} };
    @Override public Type<? extends CustomPacketPayload> type(){ return TYPE; }
}
