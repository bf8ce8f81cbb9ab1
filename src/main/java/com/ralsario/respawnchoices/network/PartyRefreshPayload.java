/*
 * Empty packet sent from client to server; its arrival alone asks the server to rebuild the
 * sender's roster.
 */
package com.ralsario.respawnchoices.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartyRefreshPayload() implements CustomPacketPayload {
    public static final Type<PartyRefreshPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("respawnchoices","party_refresh"));
    /**
     * Nothing is written or read, so the packet carries no bytes beyond its type id, and decoding
     * always yields a fresh empty record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf,PartyRefreshPayload> STREAM_CODEC = new StreamCodec<>(){ public PartyRefreshPayload decode(RegistryFriendlyByteBuf b){return new PartyRefreshPayload();} public void encode(RegistryFriendlyByteBuf b, PartyRefreshPayload p){} };
    @Override public Type<? extends CustomPacketPayload> type(){ return TYPE; }
}
