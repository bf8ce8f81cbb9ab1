// Stand-in for Minecraft's client: the local player, the open screen, the GUI size and ticks.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    /** The player this client plays: in this one process, its entity on the server. */
    public ServerPlayer player;
    public Screen screen;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final int guiWidth, guiHeight;

    public Minecraft(int guiWidth, int guiHeight) { this.guiWidth = guiWidth; this.guiHeight = guiHeight; instance = this; }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() { return player == null ? null : new ClientPacketListener(player.server); }

    /** Opens a screen at the GUI size, then lets the mods change its widgets. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        // Minecraft swaps a null screen for the death or title screen when fitting; this stub just
        // closes.
        if (screen == null) return;
        screen.init(guiWidth, guiHeight);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
    }

    public void tick() {
        gui.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Leaves the server. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player.server.getPlayerList().remove(player);
        player = null;
        screen = null;
    }
}
