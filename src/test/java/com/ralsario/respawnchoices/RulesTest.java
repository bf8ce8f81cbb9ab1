/*
 * Tests the rules behind a respawn: XP loss arithmetic, keepInventory, how legacy radii and the
 * other config limits shape the search settings, what SafePositionFinder accepts as a spot, the
 * fallback when no spot is found, which requests are refused, and arrival away from the prepared
 * spot. Config values are set straight through the RespawnConfig fields, and safe-spot checks call
 * SafePositionFinder on levels that TestHost has floored. One test adds a lowest-priority respawn
 * position listener to the global event bus, controlled by two static fields.
 */
package com.ralsario.respawnchoices;

import static org.junit.jupiter.api.Assertions.*;

import com.ralsario.respawnchoices.config.RespawnConfig;
import com.ralsario.respawnchoices.network.ClientRoster;
import com.ralsario.respawnchoices.network.RespawnRequestPayload;
import com.ralsario.respawnchoices.respawn.RespawnChoice;
import com.ralsario.respawnchoices.respawn.RespawnManager;
import com.ralsario.respawnchoices.respawn.SafePositionFinder;
import com.ralsario.respawnchoices.respawn.SearchSettings;
import com.ralsario.respawnchoices.respawn.XpPenalties;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import org.junit.jupiter.api.Test;

class RulesTest {
    /**
     * Static because the listener that reads it lives on the global event bus longer than any test
     * instance; when it is null the listener leaves the respawn position as it is.
     */
    private static Vec3 moveRespawnTo;
    /**
     * The event bus is shared across the JVM, so this flag keeps the listener from being added
     * again each time the test runs.
     */
    private static boolean listening;
    private final TestHost host;

    RulesTest() throws Exception { host = new TestHost(null); }

    @Test
    void xpLossIsClampedAndCompounds() {
        // The fraction is taken first and then the flat amount: 100 keeps 75, then loses 10, which
        // leaves 65.
        assertEquals(65, XpPenalties.applyLoss(100, 0.25, 10));
        // Negative fractions and flat amounts count as no loss.
        assertEquals(100, XpPenalties.applyLoss(100, -1, -5));
        // A fraction above 1 takes everything; a flat loss larger than the XP, or a negative XP
        // total, gives 0 and never goes below it.
        assertEquals(0, XpPenalties.applyLoss(100, 2, 0));
        assertEquals(0, XpPenalties.applyLoss(10, 0, 20));
        assertEquals(0, XpPenalties.applyLoss(-50, 0, 0));
        // Two half losses compound, so 100 becomes 50 and then 25. With the flag true, as with
        // keepInventory, nothing is lost.
        assertEquals(25, XpPenalties.finalXp(100, false, 0.5, 0, 0.5, 0));
        assertEquals(100, XpPenalties.finalXp(100, true, 0.5, 0, 0.5, 0));
    }

    @Test
    void keepInventoryKeepsAllXp() {
        host.server.getGameRules().set(GameRules.RULE_KEEPINVENTORY, true);
        host.die();
        host.click("respawnchoices.button.nearby");
        // With keepInventory on, both the death loss and the nearby loss are skipped, so all 500
        // XP is kept.
        assertEquals(500, host.me().totalExperience);
    }

    /**
     * Sets both legacy radii and checks the nearby band that results, with the pair in the failure
     * message.
     */
    private static void assertBand(int legacyMin, int legacyMax, int min, int max) {
        RespawnConfig.NEARBY_MIN_RADIUS.set(legacyMin);
        RespawnConfig.NEARBY_MAX_RADIUS.set(legacyMax);
        SearchSettings settings = RespawnConfig.nearbySettings();
        assertEquals(List.of(min, max), List.of(settings.minDistance(), settings.maxDistance()), legacyMin + ".." + legacyMax);
    }

    @Test
    void legacyRadiiNarrowOverlapsReplaceDisjointBandsAndOnlyTighten() {
        // 25..45 overlaps the default 22..38, so only the overlap, 25..38, is used.
        assertBand(25, 45, 25, 38);
        // 10..20 doesn't overlap 22..38 at all, so it replaces the default band.
        assertBand(10, 20, 10, 20);
        // A reversed pair is read as 25..45; a max of -1 is ignored and the default 22..38 stays.
        assertBand(45, 25, 25, 38);
        assertBand(10, -1, 22, 38);
        RespawnConfig.NEARBY_VERTICAL_RADIUS.set(5);
        RespawnConfig.NEARBY_ATTEMPTS.set(10);
        assertEquals(List.of(5, 10), List.of(RespawnConfig.nearbySettings().maxVertical(), RespawnConfig.nearbySettings().attempts()));
        RespawnConfig.NEARBY_VERTICAL_RADIUS.set(50);
        RespawnConfig.NEARBY_ATTEMPTS.set(0);
        // A vertical radius of 50 is capped at 12, so it can only tighten. 0 attempts gives 100.
        assertEquals(List.of(12, 100), List.of(RespawnConfig.nearbySettings().maxVertical(), RespawnConfig.nearbySettings().attempts()));
        RespawnConfig.LEGACY_LIMITS.set(false);
        // With legacy limits turned off, the radii are ignored and the default band returns.
        assertBand(10, 20, 22, 38);
        RespawnConfig.PARTY_TARGET.set(3);
        // A party target of 3 gives a band of 2 to 6 around the teammate.
        assertEquals(List.of(2, 6), List.of(RespawnConfig.partySettings().minDistance(), RespawnConfig.partySettings().maxDistance()));
    }

    @Test
    void safeSpotsAvoidDangersFluidsRoofsUnloadedChunksTheBorderAndPlayers() {
        ServerLevel level = host.server.overworld();
        // TestHost's floor is at y -1, so a player standing at y 0 is on stone.
        BlockPos feet = new BlockPos(10, 0, 10);
        assertTrue(SafePositionFinder.isSafe(level, feet, false, host.player));
        for (Block danger : List.of(Blocks.LAVA, Blocks.FIRE, Blocks.CAMPFIRE, Blocks.CACTUS, Blocks.SWEET_BERRY_BUSH,
                Blocks.WITHER_ROSE, Blocks.POWDER_SNOW, Blocks.POINTED_DRIPSTONE)) {
            level.setBlock(feet, danger);
            // Each of these blocks at the feet must make the spot unsafe, even with the flag true
            // that allows water.
            assertFalse(SafePositionFinder.isSafe(level, feet, true, host.player), danger.getClass().getSimpleName());
        }
        level.setBlock(feet, Blocks.WATER);
        assertFalse(SafePositionFinder.isSafe(level, feet, false, host.player));
        // The boolean decides whether water counts: refused with false, accepted with true.
        assertTrue(SafePositionFinder.isSafe(level, feet, true, host.player));
        level.setBlock(feet, Blocks.AIR);
        // A magma block under the feet makes the spot unsafe even though the feet are in air.
        level.setBlock(feet.below(), Blocks.MAGMA_BLOCK);
        assertFalse(SafePositionFinder.isSafe(level, feet, false, host.player));
        level.setBlock(feet.below(), Blocks.STONE);

        // 300, 300 is outside the chunks that floor() loads, so the spot is refused even with
        // stone under it.
        level.setBlock(new BlockPos(300, -1, 300), Blocks.STONE);
        assertFalse(SafePositionFinder.isSafe(level, new BlockPos(300, 0, 300), false, host.player));
        // Shrinking the border to 16 leaves 10, 10 outside it; it is set back to 1000 for the
        // checks that follow.
        level.getWorldBorder().size = 16;
        assertFalse(SafePositionFinder.isSafe(level, feet, false, host.player));
        level.getWorldBorder().size = 1000;
        ServerPlayer other = host.join("Other", 10.5, 10.5);
        // Another player standing on the spot makes it unsafe, but a spectator doesn't count.
        assertFalse(SafePositionFinder.isSafe(level, feet, false, host.player));
        other.spectator = true;
        assertTrue(SafePositionFinder.isSafe(level, feet, false, host.player));

        ServerLevel nether = host.server.getLevel(Level.NETHER);
        TestHost.floor(nether, 99);
        TestHost.floor(nether, 129);
        // In the nether a spot at 100 is accepted, but a spot at 130, above the roof height, is
        // refused even with a floor under it.
        assertTrue(SafePositionFinder.isSafe(nether, new BlockPos(10, 100, 10), false, host.player));
        assertFalse(SafePositionFinder.isSafe(nether, new BlockPos(10, 130, 10), false, host.player));
    }

    @Test
    void noSafeSpotRespawnsAtTheDeathSpotWithAWarning() {
        // 500.5, 500.5 is outside the loaded chunks, so no nearby spot can be found.
        host.player.teleportTo(host.server.overworld(), 500.5, 0, 500.5, Set.of(), 0, 0);
        host.die();
        host.click("respawnchoices.button.nearby");
        // With no safe spot, the player must respawn exactly on the death spot and receive a
        // warning message.
        assertEquals(0, host.me().position().distanceTo(new Vec3(500.5, 0, 500.5)));
        assertTrue(host.me().connection.messages.contains(Component.translatable("respawnchoices.message.death_fallback")));
    }

    private void assertRefused(RespawnChoice choice, UUID token, UUID teammate, String key) {
        // Clearing the status first means a value left over from an earlier refusal can't make the
        // check pass.
        ClientRoster.status = "";
        host.request(choice, token, teammate);
        assertEquals("respawnchoices.message." + key, ClientRoster.status);
        assertTrue(host.me().isDeadOrDying());
    }

    @Test
    void requestsAreRefusedForBadTokensStatesChoicesAndMembers() {
        ServerPlayer stranger = host.join("Stranger", 45.5, 45.5);
        host.die();
        UUID token = host.token(), none = RespawnRequestPayload.NO_TEAMMATE;
        assertRefused(RespawnChoice.NEARBY, UUID.randomUUID(), none, "request_rejected");
        // A teammate id sent with a choice other than TEAMMATE makes the whole request invalid.
        assertRefused(RespawnChoice.NEARBY, token, stranger.getUUID(), "request_rejected");
        // With TEAMMATE, a member who isn't in the player's party gives its own message.
        assertRefused(RespawnChoice.TEAMMATE, token, stranger.getUUID(), "teammate_invalid");
        RespawnConfig.NEARBY_ENABLED.set(false);
        assertRefused(RespawnChoice.NEARBY, token, none, "request_rejected");
        // In hardcore every choice is refused, even the spawn point.
        host.server.hardcore = true;
        assertRefused(RespawnChoice.SPAWN_POINT, token, none, "request_rejected");
        host.server.hardcore = false;

        RespawnRequestPayload spawn = new RespawnRequestPayload(RespawnChoice.SPAWN_POINT, token, none);
        // A token can be claimed only once, so a second claim with the same request must fail.
        assertTrue(RespawnManager.claimRequest(host.me(), spawn));
        assertFalse(RespawnManager.claimRequest(host.me(), spawn));
        host.die();
        host.click("respawnchoices.button.spawn_point");
        ServerPlayer alive = host.me();
        ClientRoster.status = "";
        // Once the player is alive, an old token from an earlier death must be refused and must
        // not respawn the player again.
        host.request(RespawnChoice.SPAWN_POINT, token, none);
        assertEquals("respawnchoices.message.request_rejected", ClientRoster.status);
        assertSame(alive, host.me());
    }

    @Test
    void arrivalAwayFromThePreparedSpotFallsBackToSpawnPointLosses() {
        if (!listening) {
            listening = true;
            // LOWEST priority makes this listener run after the others, so its new position is the
            // one used.
            NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (PlayerRespawnPositionEvent event) -> {
                if (moveRespawnTo != null) event.setDimensionTransition(new DimensionTransition(
                        event.getDimensionTransition().newLevel(), moveRespawnTo, Vec3.ZERO, 0, 0, false, DimensionTransition.DO_NOTHING));
            });
        }
        host.die();
        moveRespawnTo = new Vec3(5.5, 0, 5.5);
        try {
            host.click("respawnchoices.button.nearby");
        } finally {
            moveRespawnTo = null;
        }
        assertEquals(0, host.me().position().distanceTo(new Vec3(5.5, 0, 5.5)));
        // Arriving away from the prepared spot costs only the death loss, 500 to 400, with no
        // nearby loss, and sends the nearby_failed message.
        assertEquals(400, host.me().totalExperience);
        assertTrue(host.me().connection.messages.contains(Component.translatable("respawnchoices.message.nearby_failed")));
    }
}
