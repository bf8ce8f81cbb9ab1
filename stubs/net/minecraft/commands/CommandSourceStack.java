// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and what they are told.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permission;
    private final ServerPlayer player;
    /** The feedback shown to a console source; a player source gets it as chat too. */
    public final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, int permission, ServerPlayer player) {
        this.server = server; this.permission = permission; this.player = player;
    }

    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permission >= level; }

    /**
     * broadcastToOps is ignored here; Minecraft then also tells other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { sendSystemMessage(message); }

    private void sendSystemMessage(Component message) {
        feedback.add(message);
        if (player != null) player.sendSystemMessage(message);
    }
}
