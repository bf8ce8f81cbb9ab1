/*
 * Runs the mod end to end through TestHost: loading and registration, death XP drops, the death
 * screen buttons, nearby, spawn-point and teammate respawns, cooldowns and the cooldown command,
 * config read from the file, and relogging while dead. Most tests follow one pattern: die(), which
 * ticks once so the roster reaches the client, then click a button by its translation key, then
 * check position and totalExperience. The player starts with 500 XP at 40.5, 40.5, and the
 * expected XP values are traced in steps of 20 percent from there.
 */
package com.ralsario.respawnchoices;

import static org.junit.jupiter.api.Assertions.*;

import com.ralsario.respawnchoices.compat.TeamIntegration;
import com.ralsario.respawnchoices.network.ClientRoster;
import com.ralsario.respawnchoices.network.RespawnRequestPayload;
import com.ralsario.respawnchoices.network.TeamRosterPayload;
import com.ralsario.respawnchoices.respawn.RespawnChoice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class JobsTest {
    private final TestHost host;

    JobsTest() throws Exception { host = new TestHost(null); }

    @Test
    void loadingRegistersConfigPayloadsHandlersAndScreens() {
        // The mod must register exactly one config, a server config, and writes its default file
        // on start because no toml was given.
        ModContainer mod = ModList.get().getContainer("respawnchoices");
        ModConfig config = mod.getConfigs().get(0);
        assertEquals(ModConfig.Type.SERVER, config.getType());
        assertEquals("respawnchoices-server.toml", config.getFileName());
        assertTrue(Files.exists(host.config));
        // Only the ids in the mod's own namespace are compared, so payloads registered by other
        // mods can't change the result.
        assertEquals(Set.of("respawn_request", "team_roster", "party_refresh", "party_status"), PayloadRegistrar.PAYLOADS.keySet().stream()
                .filter(id -> id.namespace().equals("respawnchoices")).map(ResourceLocation::path).collect(Collectors.toSet()));
        // TestHost loads the mod alongside ftbteams, so the team integration reports itself
        // installed.
        assertTrue(TeamIntegration.installed());
        assertInstanceOf(ConfigurationScreen.class, mod.getExtension(IConfigScreenFactory.class).createScreen(mod, null));
        host.die();
        assertNotNull(ClientRoster.current);
        // The vanilla respawn button must be gone and the mod's nearby button shown in its place.
        assertNull(host.widget("deathScreen.respawn"));
        assertNotNull(host.widget("respawnchoices.button.nearby"));
        // Permission level 4 with no argument only reports the cooldowns, which are both 0 with
        // the default config.
        assertEquals("Respawn cooldowns: nearby 0 s, party 0 s", host.run(4, "respawnchoices cooldown"));
    }

    @Test
    void deathDropsNoXpByDefaultAndTheCappedBaseLossAsOrbs() throws Exception {
        host.die();
        // With the default config no XP orbs drop at all.
        assertTrue(host.server.overworld().droppedXp.isEmpty());
        for (int cap : new int[] {1000, 50}) {
            // The base death loss takes 100 of the 500 XP, so a cap of 1000 drops all 100 as orbs
            // and a cap of 50 drops only 50, both at the death position.
            TestHost orbs = new TestHost("[experience]\ndropBaseDeathLossAsOrbs = true\nmaxDroppedXp = " + cap + "\n");
            orbs.die();
            assertEquals(Map.entry(orbs.player.position(), Math.min(cap, 100)), orbs.server.overworld().droppedXp.get(0));
        }
    }

    @Test
    void deathScreenOffersTheChoicesOnceTheRosterArrives() throws Exception {
        // player.die() is called without a tick, so no roster has reached the client yet and both
        // buttons must still be inactive.
        host.player.die();
        AbstractWidget nearby = host.widget("respawnchoices.button.nearby"), spawn = host.widget("respawnchoices.button.spawn_point");
        assertFalse(nearby.active || spawn.active);
        host.tick();
        assertTrue(nearby.active && spawn.active);
        for (String key : List.of("respawnchoices.button.teammate", "respawnchoices.button.refresh")) assertTrue(host.widget(key).visible);
        assertTrue(host.panel().visible);

        // With team respawn turned off the teammate button must be hidden, while the other buttons
        // still work.
        TestHost noTeams = new TestHost("[team_respawn]\nenabled = false\n");
        noTeams.die();
        assertFalse(noTeams.widget("respawnchoices.button.teammate").visible);
        assertTrue(noTeams.widget("respawnchoices.button.nearby").active);
    }

    @Test
    void nearbyRespawnIsInTheBandWithDeathThenNearbyLoss() {
        host.die();
        host.click("respawnchoices.button.nearby");
        assertFalse(host.me().isDeadOrDying());
        double distance = host.distanceFrom(40.5, 40.5);
        // 22 to 38 blocks is the default band around the death spot at 40.5, 40.5.
        assertTrue(distance >= 22 && distance <= 38, "distance " + distance);
        // The death loss takes 500 to 400 and the nearby loss takes 400 to 320, and each step
        // keeps 8/10.
        assertEquals(500 * 8 / 10 * 8 / 10, host.me().totalExperience);
    }

    @Test
    void spawnPointRespawnKeepsTheOriginalSpawnPointAfterANearbyOne() {
        host.die();
        host.click("respawnchoices.button.nearby");
        host.die();
        host.click("respawnchoices.button.spawn_point");
        // The nearby respawn must not have replaced the spawn point, so the second respawn lands
        // exactly on the world spawn.
        assertEquals(0, host.me().position().distanceTo(host.server.worldSpawn));
        // 320 loses only the death loss, which gives 256, so choosing the spawn point adds no loss
        // of its own.
        assertEquals(320 * 8 / 10, host.me().totalExperience);
    }

    @Test
    void teammateRespawnListsPicksAndLandsNearTheMember() {
        ServerPlayer steve = host.join("Steve", 50.5, 46.5);
        host.teams().createTeam(true, host.player, steve);
        host.die();
        TeamRosterPayload.Member member = ClientRoster.current.members().get(0);
        // Steve is 10 blocks away on x and 6 on z, so hypot gives about 11.66, which the roster
        // shows as 12; status 0 means Steve is ready.
        assertEquals(List.of("Steve", 0, 12L), List.of(member.name(), member.status(), member.distance()));
        host.click(host.panel(), 20, 30);
        host.click("respawnchoices.button.near_name", "Steve");
        double distance = host.distanceFrom(50.5, 46.5);
        assertTrue(distance >= 2 && distance <= 8, "distance " + distance);
        // 500 loses the death loss (400) and then one more 20 percent step, which gives 320.
        assertEquals(320, host.me().totalExperience);
    }

    @Test
    void cooldownShowsOnTheNextDeathAndRefusesTheChoice() {
        host.run(4, "respawnchoices cooldown nearby 30");
        host.die();
        host.click("respawnchoices.button.nearby");
        host.die();
        // The nearby respawn started a 30 s cooldown, which is 600 ticks. The click's tick and the
        // second die()'s tick each take one off, which leaves 598.
        assertEquals(598, ClientRoster.current.nearbyCooldownTicks());
        // 598 ticks still show as 30 s on the button's label.
        AbstractWidget nearby = host.widget("respawnchoices.button.cooldown", Component.translatable("respawnchoices.button.nearby"), 30);
        assertFalse(nearby.active);
        // The request is sent directly, past the inactive button, so the server's own cooldown
        // check must refuse it and keep the player dead.
        host.request(RespawnChoice.NEARBY, host.token(), RespawnRequestPayload.NO_TEAMMATE);
        assertEquals("respawnchoices.message.cooldown_active", ClientRoster.status);
        assertTrue(host.me().isDeadOrDying());
    }

    @Test
    void cooldownCommandShowsSetsSavesAndResyncs() throws Exception {
        host.die();
        TeamRosterPayload before = ClientRoster.current;
        assertEquals("Respawn cooldowns saved: nearby 10 s, party 0 s", host.run(4, "respawnchoices cooldown nearby 10"));
        // "teammate" and "party" both set the party cooldown, and "both" sets the two together.
        assertEquals("Respawn cooldowns saved: nearby 10 s, party 20 s", host.run(4, "respawnchoices cooldown teammate 20"));
        assertEquals("Respawn cooldowns saved: nearby 10 s, party 30 s", host.run(4, "respawnchoices cooldown party 30"));
        assertEquals("Respawn cooldowns saved: nearby 40 s, party 40 s", host.run(4, "respawnchoices cooldown both 40"));
        // Each of the two sections in the saved file must hold its own cooldownSeconds line set to
        // 40.
        assertEquals(2, Files.readAllLines(host.config).stream().filter(l -> l.trim().equals("cooldownSeconds = 40")).count());
        // Saving must send a new roster to the dead client, so the cooldowns it shows are up to
        // date.
        assertNotSame(before, ClientRoster.current);
        // At permission level 0 the command isn't available at all, so the dispatcher reports an
        // unknown command.
        assertEquals("Unknown or incomplete command", host.run(0, "respawnchoices cooldown both 5"));
        // 86400 seconds, one day, is the highest value accepted.
        assertEquals("Integer must not be more than 86400, found 86401", host.run(4, "respawnchoices cooldown nearby 86401"));
        assertEquals("Respawn cooldowns: nearby 40 s, party 40 s", host.run(2, "respawnchoices cooldown"));
    }

    @Test
    void configFromTheFileIsUsedAndLegacyRadiiAreLogged() throws Exception {
        TestHost far = new TestHost("[nearby_respawn]\ntargetDistance = 60\ndistanceTolerance = 2\n");
        far.die();
        far.click("respawnchoices.button.nearby");
        double distance = far.distanceFrom(40.5, 40.5);
        // A target of 60 with a tolerance of 2 gives a band of 58 to 62.
        assertTrue(distance >= 58 && distance <= 62, "distance " + distance);

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured to read the warning about the legacy radii and is put back in the
        // finally block, so later tests print as usual even if starting the host throws.
        System.setErr(new PrintStream(log, true));
        try {
            new TestHost("[nearby_respawn]\nminRadius = 10\nmaxRadius = 20\n");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("horizontal band 10..20, vertical range 12"), log.toString());
    }

    @Test
    void relogWhileDeadGivesANewTokenAndRefusesTheOldOne() {
        host.die();
        UUID old = host.token();
        ServerPlayer me = host.me();
        host.client.disconnect();
        // Disconnecting must clear the roster held on the client.
        assertNull(ClientRoster.current);
        // The same dead player object rejoins, and the server must hand out a new death token for
        // it.
        host.client.player = me;
        host.server.getPlayerList().placeNewPlayer(me);
        assertTrue(me.isDeadOrDying());
        assertNotEquals(old, host.token());
        // A request carrying the token from before the relog must be refused, and the player must
        // stay the same dead object.
        host.request(RespawnChoice.SPAWN_POINT, old, RespawnRequestPayload.NO_TEAMMATE);
        assertEquals("respawnchoices.message.request_rejected", ClientRoster.status);
        assertSame(me, host.me());
    }
}
