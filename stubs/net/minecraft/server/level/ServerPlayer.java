// Stand-in for Minecraft's ServerPlayer: a player on the server, with a connection, a spawn point and chat.
package net.minecraft.server.level;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    /** The spawn point; a null dimension means the world spawn. */
    public ResourceKey<Level> respawnDimension;
    public Vec3 respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(id, level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }
    public void sendSystemMessage(Component message) { connection.messages.add(message); }

    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        // The relative set is ignored, so coordinates are always absolute, unlike the game.
        this.level = level; this.position = new Vec3(x, y, z); this.yRot = yRot; this.xRot = xRot;
    }

    /** The player dies: the death event, then the experience reward the event settles on drops where they fell. */
    public void die() {
        health = 0;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled()) return;
        int reward = isSpectator() || level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY) ? 0 : Math.min(100, experienceLevel * 7);
        int dropped = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, reward)).getDroppedExperience();
        if (dropped > 0) level.droppedXp.add(Map.entry(position, dropped));
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.player == this) client.setScreen(new DeathScreen());
    }
}
