/*
 * Request sent from client to server naming the chosen respawn option, the death token it answers
 * and a teammate id. The option travels as its integer network id and becomes a RespawnChoice
 * again only when choice() is called.
 */
package com.ralsario.respawnchoices.network;

import com.ralsario.respawnchoices.respawn.RespawnChoice;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client request to server. */
public record RespawnRequestPayload(int choiceId, UUID deathToken, UUID teammateId) implements CustomPacketPayload {
    public static final UUID NO_TEAMMATE = new UUID(0L,0L);
    /**
     * Convenience constructor that stores the choice as its network id, so the record holds only
     * values ready for the wire.
     */
    public RespawnRequestPayload(RespawnChoice choice, UUID token, UUID teammate){this(choice.networkId(),token,teammate);}
    public static final Type<RespawnRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("respawnchoices","respawn_request"));
    public static final StreamCodec<RegistryFriendlyByteBuf,RespawnRequestPayload> STREAM_CODEC = new StreamCodec<>(){
        public RespawnRequestPayload decode(RegistryFriendlyByteBuf b){return new RespawnRequestPayload(b.readVarInt(),b.readUUID(),b.readUUID());}
        // Fields are written in the order decode reads them: a VarInt id, then two 16-byte UUIDs.
        public void encode(RegistryFriendlyByteBuf b, RespawnRequestPayload p){b.writeVarInt(p.choiceId);b.writeUUID(p.deathToken);b.writeUUID(p.teammateId);}
    };
    public RespawnChoice choice(){return RespawnChoice.fromNetworkId(choiceId);}
    @Override public Type<? extends CustomPacketPayload> type(){return TYPE;}
}
