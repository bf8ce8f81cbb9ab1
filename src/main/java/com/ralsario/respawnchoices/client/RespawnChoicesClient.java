/*
 * Client-only entry that replaces the death screen's respawn button with nearby, spawn-point and
 * teammate buttons and a party panel. When a death screen initialises, a Controls object is built
 * for that screen and a roster is requested from the server. Each client tick, Controls.update
 * lays out the widgets, polls every fourth tick while no roster has arrived and times out pending
 * requests. It also enables buttons from the roster's cooldowns and flags. ClientRoster holds
 * shared static state (roster, pending flag, status key). That state is reset on logout and
 * whenever no death screen is open and the player is not dead. A config screen is registered too.
 */
package com.ralsario.respawnchoices.client;

import com.ralsario.respawnchoices.RespawnChoices;
import com.ralsario.respawnchoices.network.ClientRoster;
import com.ralsario.respawnchoices.network.PartyRefreshPayload;
import com.ralsario.respawnchoices.network.RespawnRequestPayload;
import com.ralsario.respawnchoices.network.TeamRosterPayload;
import com.ralsario.respawnchoices.respawn.RespawnChoice;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = RespawnChoices.MOD_ID, dist = Dist.CLIENT)
public final class RespawnChoicesClient {
    /**
     * Weakly keyed by screen, so Controls for discarded death screens do not stay reachable
     * through this map.
     */
    private static final Map<DeathScreen, Controls> screens = new WeakHashMap<>();

    public RespawnChoicesClient(ModContainer container) {
        NeoForge.EVENT_BUS.addListener(RespawnChoicesClient::init);
        NeoForge.EVENT_BUS.addListener(RespawnChoicesClient::tick);
        NeoForge.EVENT_BUS.addListener(RespawnChoicesClient::logout);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientRoster.current = null; ClientRoster.pending = false; ClientRoster.status = ""; screens.clear();
    }

    private static void init(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof DeathScreen screen)) return;
        // The respawn button is found by its vanilla translated message; if none matches, the
        // screen is left unchanged.
        Button original = event.getListenersList().stream()
                .filter(w -> w instanceof Button b && b.getMessage().equals(Component.translatable("deathScreen.respawn")))
                .map(w -> (Button) w).findFirst().orElse(null);
        if (original == null) return;
        // The exit button may be null; every layout branch skips it in that case.
        Button exit = event.getListenersList().stream()
                .filter(w -> w instanceof Button b && b.getMessage().equals(Component.translatable("deathScreen.titleScreen")))
                .map(w -> (Button) w).findFirst().orElse(null);
        // The original button leaves the screen but is kept in Controls, whose fallback layout
        // reads its Y position.
        event.removeListener(original);
        Controls c = new Controls(screen, original, exit);
        // Backdrop is added first so it renders beneath the panel and buttons.
        screens.put(screen, c); event.addListener(c.backdrop); event.addListener(c.panel); event.addListener(c.nearby);
        event.addListener(c.spawn); event.addListener(c.party); event.addListener(c.refresh);
        // Laying out before the first frame avoids widgets flashing at 0,0, and the refresh
        // request asks the server for a roster.
        c.update();
        PacketDistributor.sendToServer(new PartyRefreshPayload());
    }

    private static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof DeathScreen d && mc.player != null) {
            Controls controls = screens.get(d); if (controls != null) controls.update();
        } else if (mc.player == null || !mc.player.isDeadOrDying()) {
            ClientRoster.current = null; ClientRoster.pending = false; ClientRoster.status = ""; screens.clear();
        }
    }

    private static final class Controls {
        final DeathScreen screen; final Button original, exit, nearby, spawn, party, refresh;
        final PartyRespawnPanel panel = new PartyRespawnPanel();
        final Backdrop backdrop = new Backdrop();
        /**
         * Tick counters: refresh button lockout, ticks spent without a roster, and ticks since a
         * respawn request was sent.
         */
        int refreshCooldown, waitingTicks, pendingTicks;
        /**
         * The roster instance that cooldowns are measured from, and the GUI tick when that
         * instance was first seen.
         */
        TeamRosterPayload cooldownRoster;
        int cooldownReceivedAt;

        Controls(DeathScreen screen, Button original, Button exit) {
            this.screen = screen; this.original = original; this.exit = exit;
            nearby = Button.builder(Component.translatable("respawnchoices.button.nearby"), b -> send(RespawnChoice.NEARBY)).bounds(0, 0, 180, 20).build();
            spawn = Button.builder(Component.translatable("respawnchoices.button.spawn_point"), b -> send(RespawnChoice.SPAWN_POINT)).bounds(0, 0, 180, 20).build();
            party = Button.builder(Component.translatable("respawnchoices.button.teammate"), b -> send(RespawnChoice.TEAMMATE)).bounds(0, 0, 180, 20).build();
            // Refresh disables itself for 20 ticks after each press.
            refresh = Button.builder(Component.translatable("respawnchoices.button.refresh"), b -> { refreshCooldown = 20; PacketDistributor.sendToServer(new PartyRefreshPayload()); }).bounds(0, 0, 54, 14).build();
        }

        void send(RespawnChoice choice) {
            TeamRosterPayload r = ClientRoster.current; TeamRosterPayload.Member selected = panel.selection();
            // Ignored without a roster, while a request is in flight, or for a teammate respawn
            // with no valid selection.
            if (r == null || ClientRoster.pending || (choice == RespawnChoice.TEAMMATE && selected == null)) return;
            pendingTicks = 0; ClientRoster.pending = true; ClientRoster.status = "";
            // The roster's death token goes with every request; a teammate id is sent only for
            // TEAMMATE, otherwise NO_TEAMMATE.
            PacketDistributor.sendToServer(new RespawnRequestPayload(choice, r.deathToken(),
                    choice == RespawnChoice.TEAMMATE ? selected.id() : RespawnRequestPayload.NO_TEAMMATE));
            // Updating at once deactivates the buttons in the same frame the request is sent.
            update();
        }

        void button(Button b, int x, int y, int w) { b.setX(x); b.setY(y); b.setWidth(w); }

        void update() {
            if (refreshCooldown > 0) refreshCooldown--;
            TeamRosterPayload r = ClientRoster.current;
            // waitingTicks only advances while no roster exists, so the roster is re-requested
            // every fourth tick until one arrives.
            if (r == null && ++waitingTicks % 4 == 0) PacketDistributor.sendToServer(new PartyRefreshPayload());
            // After 100 ticks without a reply, the request is abandoned with a timeout status and
            // a fresh roster is requested.
            if (ClientRoster.pending && ++pendingTicks >= 100) {
                ClientRoster.pending = false; ClientRoster.status = "respawnchoices.message.request_timeout";
                PacketDistributor.sendToServer(new PartyRefreshPayload());
            }
            // Before any roster arrives, the team UI shows if ftbteams is loaded locally;
            // afterwards the server's installed and teamEnabled flags decide.
            boolean show = r == null ? ModList.get().isLoaded("ftbteams") : r.installed() && r.teamEnabled();
            backdrop.visible = refresh.visible = party.visible = panel.visible = show; panel.update(r);
            int center = screen.width / 2;
            // The wide layout needs 460 px for a 190 px backdrop, a 10 px gap and a 240 px panel.
            // Example: width 854 gives center 427, left 207 and panel x 407. Panel height is
            // clamped to 64..180, so screen height 240 gives 96.
            if (show && screen.width >= 460) {
                int left = center - 220;
                backdrop.setX(left); backdrop.setY(112); backdrop.setWidth(190); backdrop.setHeight(94);
                button(nearby, left + 6, 132, 178); button(spawn, left + 6, 156, 178); button(party, left + 6, 180, 178);
                panel.setX(left + 200); panel.setY(112); panel.setWidth(240);
                panel.setHeight(Math.max(64, Math.min(180, screen.height - 144)));
                button(refresh, panel.getX() + panel.getWidth() - 61, panel.getY() + 3, 54);
                if (exit != null) button(exit, center - 100, screen.height - 26, 200);
            } else if (show) {
                // Example: width 320 gives w 300 and x 10; nearby and spawn are each 147 px wide,
                // spawn at x 163, and the teammate button moves to the bottom.
                int w = Math.min(300, screen.width - 20), x = center - w / 2;
                backdrop.visible = false; button(nearby, x, 116, (w - 6) / 2); button(spawn, x + (w + 6) / 2, 116, (w - 6) / 2);
                panel.setX(x); panel.setY(142); panel.setWidth(w); panel.setHeight(Math.max(44, screen.height - 196));
                button(refresh, x + w - 61, 145, 54); button(party, center - 100, screen.height - 50, 200);
                if (exit != null) button(exit, center - 100, screen.height - 26, 200);
            } else {
                // Without the team UI, nearby and spawn share the row the original respawn button
                // occupied.
                button(nearby, center - 102, original.getY(), 100); button(spawn, center + 2, original.getY(), 100);
                if (exit != null) button(exit, center - 100, original.getY() + 24, 200);
            }
            int now = Minecraft.getInstance().gui.getGuiTicks();
            // A new roster object resets the baseline, so cooldowns count down from when that
            // roster arrived.
            if (r != cooldownRoster) { cooldownRoster = r; cooldownReceivedAt = now; }
            int elapsed = Math.max(0, now - cooldownReceivedAt);
            // Example: partyCooldownTicks 100 first seen at tick 500; at tick 530, 70 ticks remain
            // and (70+19)/20 shows 4 seconds.
            int nearbyLeft = r == null ? 0 : Math.max(0, r.nearbyCooldownTicks() - elapsed);
            int partyLeft = r == null ? 0 : Math.max(0, r.partyCooldownTicks() - elapsed);
            boolean ready = r != null && !ClientRoster.pending;
            nearby.active = ready && r.nearbyEnabled() && nearbyLeft == 0;
            // Spawn point is allowed whenever a roster exists and nothing is pending.
            spawn.active = ready;
            party.active = ready && show && panel.selection() != null && partyLeft == 0;
            refresh.active = show && refreshCooldown == 0 && !ClientRoster.pending;
            TeamRosterPayload.Member selected = panel.selection();
            // remaining ticks are shown as whole seconds, rounded up
            nearby.setMessage(nearbyLeft > 0 ? Component.translatable("respawnchoices.button.cooldown",
                    Component.translatable("respawnchoices.button.nearby"), (nearbyLeft + 19) / 20)
                    : Component.translatable("respawnchoices.button.nearby"));
            // Label precedence: cooldown, then retry after any failure other than a cooldown, then
            // the prompt or the selected member's name.
            party.setMessage(partyLeft > 0 ? Component.translatable("respawnchoices.button.cooldown",
                    Component.translatable("respawnchoices.button.party_short"), (partyLeft + 19) / 20)
                    : !ClientRoster.status.isEmpty() && !ClientRoster.status.equals("respawnchoices.message.cooldown_active")
                    ? Component.translatable("respawnchoices.button.retry_party")
                    : selected == null ? Component.translatable("respawnchoices.button.teammate")
                    : Component.translatable("respawnchoices.button.near_name", selected.name()));
            // When inactive, the tooltip shows the stored status string as a translation key, or
            // the select-member prompt if status is empty.
            party.setTooltip(partyLeft > 0 ? Tooltip.create(Component.translatable("respawnchoices.tooltip.cooldown", (partyLeft + 19) / 20))
                    : !party.active ? Tooltip.create(Component.translatable(ClientRoster.status.isEmpty()
                    ? "respawnchoices.tooltip.select_member" : ClientRoster.status)) : null);
            nearby.setTooltip(nearbyLeft > 0 ? Tooltip.create(Component.translatable("respawnchoices.tooltip.cooldown", (nearbyLeft + 19) / 20))
                    : r == null ? Tooltip.create(Component.translatable("respawnchoices.tooltip.waiting"))
                    : !r.nearbyEnabled() ? Tooltip.create(Component.translatable("respawnchoices.tooltip.nearby_disabled")) : null);
        }
    }

    /**
     * Non-interactive framed box titled with the options text that sits behind the stacked buttons
     * in the wide layout. active is false, so it takes no clicks, and it adds nothing to
     * narration.
     */
    private static final class Backdrop extends AbstractWidget {
        Backdrop() { super(0, 0, 190, 94, Component.empty()); active = false; }
        @Override protected void renderWidget(GuiGraphics g, int x, int y, float partial) {
            PartyRespawnPanel.frame(g, getX(), getY(), width, height);
            g.drawString(Minecraft.getInstance().font, Component.translatable("respawnchoices.ui.options"), getX() + 8, getY() + 7, 0xCFD9DF);
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
    }
}
