/*
 * Checks the client side of the respawn choices: payload codecs, the roster the server builds for
 * the death screen, the party panel's selection and scrolling, the party button's states, and the
 * FTB Teams party lookup. Each test drives a fresh TestHost, where die() runs a server and client
 * tick so that ClientRoster.current holds the roster the server sent. Tests that need a roster
 * without a server build one with roster() and hand it to the panel or to ClientRoster directly.
 */
package com.ralsario.respawnchoices;

import static org.junit.jupiter.api.Assertions.*;

import com.ralsario.respawnchoices.client.PartyRespawnPanel;
import com.ralsario.respawnchoices.compat.FtbTeamsIntegration;
import com.ralsario.respawnchoices.network.ClientRoster;
import com.ralsario.respawnchoices.network.PartyStatusPayload;
import com.ralsario.respawnchoices.network.RespawnRequestPayload;
import com.ralsario.respawnchoices.network.TeamRosterPayload;
import com.ralsario.respawnchoices.network.TeamRosterPayload.Member;
import com.ralsario.respawnchoices.respawn.RespawnChoice;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.parse("overworld");
    private final TestHost host;

    /**
     * JUnit builds a new instance for each test, so each test gets its own server, client and
     * player, and a null toml means no config file is written before start.
     */
    ClientTest() throws Exception { host = new TestHost(null); }

    /**
     * Encodes into a fresh buffer and decodes from that same buffer, so the equality checks in the
     * tests show that every field survives the trip.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }

    /**
     * Gives a random token, the three flags set, a first cooldown of zero and the given party
     * cooldown, so each test varies only the fields it checks.
     */
    private static TeamRosterPayload roster(int partyCooldown, List<Member> members) {
        return new TeamRosterPayload(UUID.randomUUID(), true, true, true, 0, partyCooldown, members);
    }

    @Test
    void payloadCodecsRoundTripAndRefuseBadData() {
        // A distance of -1 and status 1 are the values the roster test expects for a member in
        // another dimension.
        TeamRosterPayload roster = roster(7, List.of(new Member(UUID.randomUUID(), "Steve", OVERWORLD, -1, 1)));
        assertEquals(roster, roundTrip(TeamRosterPayload.STREAM_CODEC, roster));
        RespawnRequestPayload request = new RespawnRequestPayload(RespawnChoice.TEAMMATE, UUID.randomUUID(), UUID.randomUUID());
        assertEquals(request, roundTrip(RespawnRequestPayload.STREAM_CODEC, request));
        assertEquals(new PartyStatusPayload("key"), roundTrip(PartyStatusPayload.STREAM_CODEC, new PartyStatusPayload("key")));
        // A negative party cooldown must be refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> roundTrip(TeamRosterPayload.STREAM_CODEC, roster(-1, List.of())));
        // A list of 257 members must be refused.
        assertThrows(IllegalArgumentException.class, () -> roundTrip(TeamRosterPayload.STREAM_CODEC,
                roster(0, Collections.nCopies(257, roster.members().get(0)))));
        // A 65-character name fails on encode alone, so the data is refused before any of it is
        // written.
        assertThrows(IllegalArgumentException.class, () -> TeamRosterPayload.STREAM_CODEC.encode(new RegistryFriendlyByteBuf(),
                roster(0, List.of(new Member(UUID.randomUUID(), "x".repeat(65), OVERWORLD, 1, 0)))));
    }

    @Test
    void rosterListsReadyMembersFirstThenByDistanceThenName() {
        // Alex stands at 40.5, 40.5, so Near is 5 blocks away, Far 30, and Spec and Dead 2 each;
        // Stranger joins but is in no team, so the roster must leave it out.
        ServerPlayer far = host.join("Far", 70.5, 40.5), near = host.join("Near", 45.5, 40.5),
                spectator = host.join("Spec", 42.5, 40.5), dead = host.join("Dead", 42.5, 40.5),
                away = host.join("Away", 40.5, 40.5), stranger = host.join("Stranger", 41.5, 40.5);
        // Every player but Stranger shares one team created with the flag true, which the FTB test
        // shows is what makes a team count as a party.
        host.teams().createTeam(true, host.player, far, near, spectator, dead, away);
        spectator.spectator = true;
        dead.setHealth(0);
        away.teleportTo(host.server.getLevel(Level.NETHER), 0, 64, 0, Set.of(), 0, 0);
        host.die();
        List<Member> members = ClientRoster.current.members();
        // Near (5) and Far (30) are ready and come first by distance. Dead and Spec tie at 2 and
        // are ordered by name. Away has no distance (-1) and goes last, so an unknown distance
        // sorts after every known one.
        assertEquals(List.of("Near", "Far", "Dead", "Spec", "Away"), members.stream().map(Member::name).toList());
        // The statuses expected are 0 ready, 2 dead, 3 spectator and 1 in another dimension.
        assertEquals(List.of(0, 0, 2, 3, 1), members.stream().map(Member::status).toList());
        assertEquals(List.of(5L, 30L, 2L, 2L, -1L), members.stream().map(Member::distance).toList());
    }

    @Test
    void panelPicksOnlyReadyMembersAndKeepsScrollInRange() {
        List<UUID> ids = IntStream.range(0, 10).mapToObj(i -> UUID.randomUUID()).toList();
        PartyRespawnPanel panel = new PartyRespawnPanel();
        // Members 0 and 2 get status 2, so they are not ready; every other member is ready, and
        // member i is i blocks away.
        panel.update(roster(0, IntStream.range(0, 10).mapToObj(i -> new Member(ids.get(i), "M" + i, OVERWORLD, i, i == 0 || i == 2 ? 2 : 0)).toList()));
        // The click lands on M0, which is not ready, so it is refused and no selection is made.
        assertFalse(panel.mouseClicked(10, 25, 0));
        assertNull(panel.selection());
        assertTrue(panel.mouseClicked(10, 51, 0));
        assertEquals("M1", panel.selection().name());
        // DOWN skips M2, which is not ready, and lands on M3.
        panel.keyPressed(GLFW.GLFW_KEY_DOWN, 0, 0);
        assertEquals("M3", panel.selection().name());
        panel.keyPressed(GLFW.GLFW_KEY_UP, 0, 0);
        // The first UP skips M2 back to M1; the second finds only the not-ready M0 above, so M1
        // stays selected.
        panel.keyPressed(GLFW.GLFW_KEY_UP, 0, 0);
        assertEquals("M1", panel.selection().name());
        // The new roster marks M1 as not ready, so the update must drop the selection rather than
        // keep a member who can't be picked.
        panel.update(roster(0, List.of(new Member(ids.get(1), "M1", OVERWORLD, 1, 2))));
        assertNull(panel.selection());

        panel.update(roster(0, IntStream.range(0, 10).mapToObj(i -> new Member(ids.get(i), "M" + i, OVERWORLD, i, 0)).toList()));
        // Scrolling far past the end must stop at the last row, so the click at 96 hits M9;
        // scrolling back by 100 must stop at the top, so the click at 21 hits M0.
        panel.mouseScrolled(10, 50, 0, -100);
        panel.mouseClicked(10, 96, 0);
        assertEquals("M9", panel.selection().name());
        panel.mouseScrolled(10, 50, 0, 100);
        panel.mouseClicked(10, 21, 0);
        assertEquals("M0", panel.selection().name());
        // The two DOWN presses move the selection to M2 without moving the rows, so the click at
        // 45 still lands on M1.
        panel.keyPressed(GLFW.GLFW_KEY_DOWN, 0, 0);
        panel.keyPressed(GLFW.GLFW_KEY_DOWN, 0, 0);
        assertTrue(panel.mouseClicked(10, 45, 0));
        assertEquals("M1", panel.selection().name());
    }

    @Test
    void partyButtonFollowsSelectionFailureAndCooldown() {
        ServerPlayer steve = host.join("Steve", 50.5, 46.5);
        host.teams().createTeam(true, host.player, steve);
        host.die();
        AbstractWidget party = host.widget("respawnchoices.button.teammate");
        // Before any member is picked, the teammate button's tooltip asks for a selection.
        assertEquals(Tooltip.create(Component.translatable("respawnchoices.tooltip.select_member")), party.getTooltip());
        host.click(host.panel(), 20, 30);
        assertEquals(Component.translatable("respawnchoices.button.near_name", "Steve"), party.getMessage());
        assertTrue(party.active);
        assertNull(party.getTooltip());
        // Steve dies after being picked, so the teammate request the click sends must be refused
        // and the button must switch to a retry label with the refusal as its tooltip.
        steve.setHealth(0);
        host.click(party, 1, 1);
        assertEquals(Component.translatable("respawnchoices.button.retry_party"), party.getMessage());
        assertEquals(Tooltip.create(Component.translatable("respawnchoices.message.teammate_invalid")), party.getTooltip());

        // 21 ticks is just over one second and must show as 2 seconds on both the label and the
        // tooltip.
        ClientRoster.current = roster(21, List.of());
        host.client.tick();
        assertEquals(Component.translatable("respawnchoices.button.cooldown", Component.translatable("respawnchoices.button.party_short"), 2), party.getMessage());
        assertEquals(Tooltip.create(Component.translatable("respawnchoices.tooltip.cooldown", 2)), party.getTooltip());
    }

    @Test
    void anUnansweredRequestTimesOutAfter100Ticks() {
        host.die();
        ClientRoster.pending = true;
        // After 99 ticks the request is still pending; the 100th tick must clear it and set the
        // timeout status.
        for (int i = 0; i < 99; i++) host.client.tick();
        assertTrue(ClientRoster.pending);
        host.client.tick();
        assertFalse(ClientRoster.pending);
        assertEquals("respawnchoices.message.request_timeout", ClientRoster.status);
    }

    @Test
    void ftbLookupNeedsOneValidPartyOnThisServer() throws Exception {
        FtbTeamsIntegration lookup = new FtbTeamsIntegration();
        // a is the host's player; the others join at the origin and start in no team, so the first
        // check is false.
        ServerPlayer a = host.player, b = host.join("B", 0, 0), c = host.join("C", 0, 0), d = host.join("D", 0, 0);
        assertFalse(lookup.sameParty(a, b));
        host.teams().createTeam(true, a, b);
        host.teams().createTeam(true, c);
        // d's team is created with the flag false, so d doesn't count as being in a party even
        // with itself.
        host.teams().createTeam(false, d);
        assertTrue(lookup.sameParty(a, b));
        assertFalse(lookup.sameParty(a, c));
        assertFalse(lookup.sameParty(d, d));
        // The team manager is swapped for one made on a different server, and a and b then stop
        // counting as one party, so the lookup must also check which server the manager belongs
        // to.
        FTBTeamsAPI.api().manager = new TeamManager(new MinecraftServer(Files.createTempDirectory(Path.of("target"), "other")));
        assertFalse(lookup.sameParty(a, b));
    }
}
