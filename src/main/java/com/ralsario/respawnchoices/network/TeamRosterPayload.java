/*
 * Snapshot sent from server to client of a player's respawn options: a death token, three feature
 * flags, two cooldowns in ticks and a list of members. The client handler stores the decoded
 * record as ClientRoster.current.
 */
package com.ralsario.respawnchoices.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TeamRosterPayload(UUID deathToken,boolean installed,boolean nearbyEnabled,boolean teamEnabled,int nearbyCooldownTicks,int partyCooldownTicks,List<Member> members) implements CustomPacketPayload {
    /**
     * One roster entry. The name is limited to 64 characters, distance travels as a VarLong and
     * status as a VarInt, and both numbers are passed through unchanged.
     */
    public record Member(UUID id,String name,ResourceLocation dimension,long distance,int status){}
    public static final Type<TeamRosterPayload> TYPE=new Type<>(ResourceLocation.fromNamespaceAndPath("respawnchoices","team_roster"));
    public static final StreamCodec<RegistryFriendlyByteBuf,TeamRosterPayload> STREAM_CODEC=new StreamCodec<>(){
        public TeamRosterPayload decode(RegistryFriendlyByteBuf b){
            // Reads fields in encode's exact order. It rejects negative cooldowns, and a member
            // count outside 0 to 256, before the loop runs, so a bad count cannot drive it.
            // List.copyOf makes the stored roster unmodifiable.
            UUID token=b.readUUID();boolean installed=b.readBoolean();boolean nearbyEnabled=b.readBoolean();boolean teamEnabled=b.readBoolean();int nearbyCooldown=b.readVarInt();int partyCooldown=b.readVarInt();if(nearbyCooldown<0||partyCooldown<0)throw new IllegalArgumentException("Invalid cooldown duration");int count=b.readVarInt();if(count<0||count>256)throw new IllegalArgumentException("Invalid roster size");var members=new ArrayList<Member>();for(int i=0;i<count;i++)members.add(new Member(b.readUUID(),b.readUtf(64),b.readResourceLocation(),b.readVarLong(),b.readVarInt()));return new TeamRosterPayload(token,installed,nearbyEnabled,teamEnabled,nearbyCooldown,partyCooldown,List.copyOf(members));
        }
        public void encode(RegistryFriendlyByteBuf b, TeamRosterPayload p){
            // The member count is written before the entries so decode knows how many to read; the
            // size and cooldown limits are checked only when decoding.
            b.writeUUID(p.deathToken());b.writeBoolean(p.installed());b.writeBoolean(p.nearbyEnabled());b.writeBoolean(p.teamEnabled());b.writeVarInt(p.nearbyCooldownTicks());b.writeVarInt(p.partyCooldownTicks());b.writeVarInt(p.members().size());for(Member m:p.members()){b.writeUUID(m.id());b.writeUtf(m.name(),64);b.writeResourceLocation(m.dimension());b.writeVarLong(m.distance());b.writeVarInt(m.status());}
        }
    };
    @Override public Type<? extends CustomPacketPayload> type(){return TYPE;}
}
