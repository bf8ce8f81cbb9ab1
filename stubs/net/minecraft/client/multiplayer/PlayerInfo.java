// Stand-in for Minecraft's PlayerInfo: a player in the client's player list.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public record PlayerInfo(UUID id) {
    public ResourceLocation getSkin() { return ResourceLocation.fromNamespaceAndPath("minecraft", "skins/" + id); }
}
