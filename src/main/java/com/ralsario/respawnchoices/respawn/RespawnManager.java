/*
 * Tracks a player from death to the finished respawn and lets them pick where to come back: their
 * spawn point, a safe block near the death spot, or a safe block near a party member. recordDeath
 * stores a death record with a fresh random token in static maps keyed by UUID, and also in the
 * player's persistent NBT. While the player is dead, roster and syncRoster send party status to
 * the client. handleRequest claims a request, works out the destination ahead of time, then runs
 * vanilla respawn, during which applyRespawnPosition swaps in that destination. After the player
 * arrives, validateArrival checks where they landed, calculateFinalXp and restoreXp settle
 * experience, and tick calls finishRespawn once the player is alive again.
 */
package com.ralsario.respawnchoices.respawn;

import com.ralsario.respawnchoices.compat.TeamIntegration;
import com.ralsario.respawnchoices.config.RespawnConfig;
import com.ralsario.respawnchoices.network.PartyStatusPayload;
import com.ralsario.respawnchoices.network.RespawnRequestPayload;
import com.ralsario.respawnchoices.network.TeamRosterPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerRespawnPositionEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Owns pending choices, destination validation, roster state, and XP restoration. */
public final class RespawnManager {
    /**
     * NBT key, inside the "PlayerPersisted" compound, for the death record; getDeath reads it back
     * whenever the DEATHS cache has no entry, for example after login has cleared the maps.
     */
    private static final String KEY = "RespawnChoicesDeath";
    /**
     * In-memory cache of death records; getDeath refills it from NBT on a miss.
     */
    private static final Map<UUID, DeathData> DEATHS = new ConcurrentHashMap<>();
    /**
     * The choice armed by claimRequest. Whether an entry exists here decides whether
     * applyRespawnPosition, validateArrival and calculateFinalXp act at all.
     */
    private static final Map<UUID, Request> PENDING = new ConcurrentHashMap<>();
    /**
     * Holds one claim per player so that a second request for the same death is refused until
     * rejectParty, recordDeath or clearMaps releases it.
     */
    private static final Set<UUID> REQUEST_IN_PROGRESS = ConcurrentHashMap.newKeySet();
    /**
     * The landing point applyRespawnPosition set, kept so validateArrival can compare it with
     * where the player actually arrived.
     */
    private static final Map<UUID, Destination> DESTINATIONS = new ConcurrentHashMap<>();
    /**
     * teammate is RespawnRequestPayload.NO_TEAMMATE unless choice is TEAMMATE, which claimRequest
     * enforces.
     */
    private record Request(RespawnChoice choice, UUID teammate) {}
    /**
     * fallback is the death position, used if a teammate target disappears; teammateDimension is
     * null for non-teammate choices.
     */
    private record Destination(
            ResourceKey<Level> dimension,
            Vec3 position,
            DimensionTransition fallback,
            ResourceKey<Level> teammateDimension) {}

    /**
     * Creates and attaches the child compound first if it is missing, so writes made through the
     * returned tag reach the player's data.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains("PlayerPersisted")) root.put("PlayerPersisted", new CompoundTag());
        return root.getCompound("PlayerPersisted");
    }

    /** Captured from the pre-death player state and immediately persisted. */
    public static void recordDeath(ServerPlayer player) {
        // XP is clamped at 0. The token is new for every death, so a client request carrying the
        // token of an earlier death fails the check in claimRequest.
        DeathData death = new DeathData(
        player.level().dimension(),
        player.position(),
        Math.max(0, player.totalExperience),
        player.level().getGameTime(),
        UUID.randomUUID(),
        player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY));
        // Clears request state left from any earlier death and marks the roster as due, so tick
        // sends it on the next pass without waiting for the 5-tick cadence.
        DEATHS.put(player.getUUID(), death);
        writeDeath(player, death);
        PENDING.remove(player.getUUID());
        REQUEST_IN_PROGRESS.remove(player.getUUID());
        DESTINATIONS.remove(player.getUUID());
        ROSTER_DUE.add(player.getUUID());
    }

    private static void writeDeath(ServerPlayer player, DeathData death) {
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", death.dimension().location().toString());
        tag.putDouble("x", death.position().x);
        tag.putDouble("y", death.position().y);
        tag.putDouble("z", death.position().z);
        tag.putInt("xp", death.totalXp());
        tag.putLong("time", death.gameTime());
        tag.putUUID("token", death.token());
        tag.putBoolean("keepInventory", death.keepInventory());
        persisted(player).put(KEY, tag);
    }

    /**
     * Checks the cache first, then rebuilds the record from NBT and caches it. The result is empty
     * when no token is stored or the dimension string does not parse.
     */
    public static Optional<DeathData> getDeath(ServerPlayer player) {
        DeathData death = DEATHS.get(player.getUUID());
        if (death != null) return Optional.of(death);
        CompoundTag tag = persisted(player).getCompound(KEY);
        // tryParse returning null guards the ResourceLocation.parse below, which would throw on
        // the same string.
        if (!tag.hasUUID("token") || ResourceLocation.tryParse(tag.getString("dimension")) == null) return Optional.empty();
        death = new DeathData(ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(tag.getString("dimension"))),
                new Vec3(tag.getDouble("x"), tag.getDouble("y"), tag.getDouble("z")),
                Math.max(0, tag.getInt("xp")), tag.getLong("time"), tag.getUUID("token"),
                tag.getBoolean("keepInventory"));
        DEATHS.put(player.getUUID(), death);
        return Optional.of(death);
    }

    public static Optional<RespawnChoice> getPendingChoice(ServerPlayer player) {
        return Optional.ofNullable(PENDING.get(player.getUUID())).map(Request::choice);
    }

    /** Finds the given party member if they are currently a valid teammate respawn target. */
    public static Optional<ServerPlayer> eligibleTeammate(ServerPlayer player, UUID id) {
        Optional<DeathData> death = getDeath(player);
        // Refuses outright when team integration is absent, party respawn is disabled, there is no
        // death record, or the id is the requester's own.
        if (!TeamIntegration.installed()
                || !RespawnConfig.partyEnabled()
                || death.isEmpty()
                || id.equals(player.getUUID())) return Optional.empty();
        // A target must be this server's live, connected, non-spectator player and not removed;
        // findFirst returns that single UUID match.
        return player.server.getPlayerList().getPlayers().stream()
                .filter(teammate -> teammate.getUUID().equals(id)
                        && teammate.server == player.server
                        && teammate.connection != null
                        && teammate.connection.getConnection().isConnected()
                        && !teammate.isDeadOrDying()
                        && !teammate.isSpectator()
                        && !teammate.isRemoved())
                .filter(teammate -> !RespawnConfig.PARTY_SAME_DIMENSION.get()
                        || teammate.level().dimension().equals(death.get().dimension()))
                .filter(teammate -> RespawnConfig.TEAM_ALLOWED_DIMENSIONS.get().isEmpty()
                        || RespawnConfig.TEAM_ALLOWED_DIMENSIONS.get().contains(
                                teammate.level().dimension().location().toString()))
                .filter(teammate -> TeamIntegration.sameParty(player, teammate))
                .findFirst();
    }

    /** Builds the bounded status snapshot sent to the client death screen. */
    public static TeamRosterPayload roster(ServerPlayer player) {
        // Throws when no death record exists, so callers check first, as syncRoster does.
        DeathData death = getDeath(player).orElseThrow();
        ArrayList<TeamRosterPayload.Member> members = new ArrayList<>();
        if (TeamIntegration.installed() && RespawnConfig.partyEnabled()) {
            for (ServerPlayer candidate : player.server.getPlayerList().getPlayers()) {
                // Caps the snapshot at 256 members no matter how many players are online.
                if (members.size() >= 256) break;
                if (candidate == player
                        || candidate.getUUID().equals(player.getUUID())
                        || candidate.connection == null
                        || !candidate.connection.getConnection().isConnected()
                        || !TeamIntegration.sameParty(player, candidate)) continue;
                // Eligibility wins over the other codes. For example, a living party member in
                // another dimension is 1 when the same-dimension rule is on, but 0 when it is off
                // and all other checks pass.
                boolean same = candidate.level().dimension().equals(death.dimension());
                // 0 ready, 1 other dimension, 2 dead, 3 spectator, 4 otherwise unavailable
                int status = eligibleTeammate(player, candidate.getUUID()).isPresent()
                        ? 0
                        : !same ? 1
                                : candidate.isDeadOrDying() ? 2
                                : candidate.isSpectator() ? 3
                                : 4;
                // The display name is cut to 64 characters. Distance is rounded blocks from the
                // death position when in the death dimension, otherwise -1.
                members.add(new TeamRosterPayload.Member(
                        candidate.getUUID(),
                        candidate.getDisplayName().getString().substring(0,
                                Math.min(64, candidate.getDisplayName().getString().length())),
                        candidate.level().dimension().location(),
                        same ? Math.round(death.position().distanceTo(candidate.position())) : -1L,
                        status));
            }
        }
        // Sort order is ready members first, then nearest, with -1 treated as Long.MAX_VALUE so it
        // sorts last, then name ignoring case. So ready at 40 blocks, then ready elsewhere, then
        // unavailable at 5 blocks.
        members.sort(Comparator.comparingInt((TeamRosterPayload.Member member) ->
                member.status() == 0 ? 0 : 1)
                .thenComparingLong(member -> member.distance() < 0L ? Long.MAX_VALUE : member.distance())
                .thenComparing(TeamRosterPayload.Member::name, String.CASE_INSENSITIVE_ORDER));
        return new TeamRosterPayload(death.token(), TeamIntegration.installed(),
                RespawnConfig.NEARBY_ENABLED.get(),
                RespawnConfig.partyEnabled(),
                RespawnCooldowns.remainingTicks(player, RespawnChoice.NEARBY),
                RespawnCooldowns.remainingTicks(player, RespawnChoice.TEAMMATE), List.copyOf(members));
    }

    /**
     * Players whose roster must be sent on the next tick, set by recordDeath and consumed by tick.
     */
    private static final Set<UUID> ROSTER_DUE = ConcurrentHashMap.newKeySet();
    /**
     * Server tick of each player's last refreshRoster send, used for throttling.
     */
    private static final Map<UUID, Long> REFRESH_TIMES = new ConcurrentHashMap<>();

    public static void refreshRoster(ServerPlayer player) {
        // Acts only for a dead player whose connection still points at this exact object and who
        // is the player list's current entry for that UUID.
        if (!player.isDeadOrDying() || player.connection == null
                || player.connection.player != player
                || !player.connection.getConnection().isConnected()
                || player.server.getPlayerList().getPlayer(player.getUUID()) != player) return;
        if (getDeath(player).isEmpty()) recordDeath(player);
        long now = player.server.getTickCount();
        Long last = REFRESH_TIMES.get(player.getUUID());
        // Sends at most once per 4 ticks. If it sent at tick 100, calls at ticks 101–103 are
        // skipped and tick 104 sends again.
        if (last == null || now - last >= 4) {
            REFRESH_TIMES.put(player.getUUID(), now);
            syncRoster(player);
        }
    }

    /**
     * Fully undoes a claim so the player can choose again, then reports the key both as a chat
     * message and as a status payload and resends the roster.
     */
    private static void rejectParty(ServerPlayer player, String key) {
        PENDING.remove(player.getUUID());
        REQUEST_IN_PROGRESS.remove(player.getUUID());
        PREPARED.remove(player.getUUID());
        player.sendSystemMessage(Component.translatable(key));
        PacketDistributor.sendToPlayer(player, new PartyStatusPayload(key));
        syncRoster(player);
    }
    /**
     * Destination computed by handleRequest and consumed exactly once by applyRespawnPosition.
     */
    private record Prepared(ServerLevel level, Vec3 position, ResourceKey<Level> teammateDimension) {}
    private static final Map<UUID, Prepared> PREPARED = new ConcurrentHashMap<>();

    /**
     * Does nothing without a live connection or a death record, which also keeps roster's
     * orElseThrow from firing.
     */
    public static void syncRoster(ServerPlayer player) {
        if (player.connection == null
                || !player.connection.getConnection().isConnected()
                || getDeath(player).isEmpty()) return;
        PacketDistributor.sendToPlayer(player, roster(player));
    }

    /** Validates and records a request before the respawn command can be processed. */
    public static boolean claimRequest(ServerPlayer player, RespawnRequestPayload payload) {
        Optional<DeathData> death = getDeath(player);
        RespawnChoice choice = payload.choice();
        // The token comparison rejects requests for a death that has since been replaced, since
        // recordDeath and login both issue new tokens.
        if (death.isEmpty()
                || player.connection == null
                || !player.connection.getConnection().isConnected()
                || player.connection.player != player
                || player.server.getPlayerList().getPlayer(player.getUUID()) != player
                || !player.isDeadOrDying()
                || player.isSpectator()
                || player.server.isHardcore()
                || choice == null
                || !death.get().token().equals(payload.deathToken())
                || REQUEST_IN_PROGRESS.contains(player.getUUID())) return false;
        if (choice == RespawnChoice.NEARBY
                && !RespawnConfig.NEARBY_ENABLED.get()) return false;
        // Only TEAMMATE requests may name a teammate; all others must carry NO_TEAMMATE.
        if (choice != RespawnChoice.TEAMMATE
                && !payload.teammateId().equals(RespawnRequestPayload.NO_TEAMMATE)) return false;
        // add is atomic, so if two requests race past the contains check, only one of them wins
        // the claim.
        if (!REQUEST_IN_PROGRESS.add(player.getUUID())) return false;
        PENDING.put(player.getUUID(), new Request(choice, payload.teammateId()));
        return true;
    }

    /** Arms a one-shot request and asks vanilla to create the respawned player. */
    public static void handleRequest(ServerPlayer player, RespawnRequestPayload payload) {
        // A failed claim does not go through rejectParty, because clearing REQUEST_IN_PROGRESS
        // here could release a claim that another request still holds.
        if (!claimRequest(player, payload)) {
            PacketDistributor.sendToPlayer(player, new PartyStatusPayload("respawnchoices.message.request_rejected"));
            if (player.isDeadOrDying()) syncRoster(player);
            return;
        }
        // Cooldown is checked after claiming, so rejectParty releases the claim it just took.
        if (RespawnCooldowns.remainingTicks(player, payload.choice()) > 0) {
            rejectParty(player, "respawnchoices.message.cooldown_active");
            return;
        }
        // SPAWN_POINT needs no preparation; the vanilla destination stands.
        if (payload.choice() != RespawnChoice.SPAWN_POINT) {
            DeathData death = getDeath(player).orElseThrow();
            ServerLevel deathLevel = player.server.getLevel(death.dimension());
            if (deathLevel == null) {
                rejectParty(player, "respawnchoices.message.dimension_unavailable");
                return;
            }
            // NEARBY searches around the death point; TEAMMATE replaces the level and reference
            // with the teammate's current ones.
            ServerLevel level = deathLevel;
            Vec3 reference = death.position();
            ResourceKey<Level> teammateDimension = null;
            if (payload.choice() == RespawnChoice.TEAMMATE) {
                Optional<ServerPlayer> target = eligibleTeammate(player, payload.teammateId());
                if (target.isEmpty()) {
                    rejectParty(player, "respawnchoices.message.teammate_invalid");
                    return;
                }
                level = target.get().serverLevel();
                reference = target.get().position();
                teammateDimension = level.dimension();
            }
            Optional<BlockPos> safe = SafePositionFinder.find(level, reference,
                    payload.choice() == RespawnChoice.TEAMMATE
                            ? RespawnConfig.partySettings() : RespawnConfig.nearbySettings(), player);
            Vec3 position;
            if (safe.isPresent()) position = Vec3.atBottomCenterOf(safe.get());
            else {
                level = deathLevel;
                position = death.position();
                player.sendSystemMessage(Component.translatable("respawnchoices.message.death_fallback"));
            }
            // Checks the teammate again after the search. They must still be eligible, in the same
            // dimension, and within 0.1 block of the reference (0.01 squared), or the request is
            // rejected.
            if (payload.choice() == RespawnChoice.TEAMMATE) {
                Optional<ServerPlayer> target = eligibleTeammate(player, payload.teammateId());
                if (target.isEmpty()
                        || !target.get().level().dimension().equals(teammateDimension)
                        || target.get().position().distanceToSqr(reference) > 0.01) {
                    rejectParty(player, "respawnchoices.message.teammate_invalid");
                    return;
                }
            }
            PREPARED.put(player.getUUID(), new Prepared(level, position, teammateDimension));
        }
        try {
            // Runs vanilla respawn right away, and that fires applyRespawnPosition before this
            // call returns.
            player.connection.handleClientCommand(
            new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
        } finally {
            // A finished respawn moves the connection to the new player object, so this only fires
            // when the respawn did not replace the player while a request is still pending.
            if (player.connection.player == player && PENDING.containsKey(player.getUUID()))
                rejectParty(player, "respawnchoices.message.request_rejected");
        }
    }

    /** Redirects only the pending player's respawn destination; all other respawns remain vanilla. */
    public static void applyRespawnPosition(PlayerRespawnPositionEvent event) {
        // Respawns from leaving the End fight are left vanilla.
        if (event.isFromEndFight()) return;
        // PENDING is keyed by UUID, so the request armed on the dead player object also matches
        // the new player in this event.
        ServerPlayer player = (ServerPlayer) event.getEntity();
        Request request = PENDING.get(player.getUUID());
        DeathData death = getDeath(player).orElse(null);
        if (request == null || death == null) return;
        if (request.choice() == RespawnChoice.SPAWN_POINT) return;
        // Removing the entry makes the prepared destination one-shot.
        Prepared prepared = PREPARED.remove(player.getUUID());
        ServerLevel deathLevel = player.server.getLevel(death.dimension());
        if (prepared == null || deathLevel == null) return;
        DimensionTransition original = event.getDimensionTransition();
        DimensionTransition transition = new DimensionTransition(
                prepared.level(), prepared.position(), Vec3.ZERO, player.getYRot(), player.getXRot(),
                false, original.postDimensionTransition());
        // The death-spot transition is built now while the death level is known; validateArrival
        // uses it if a teammate target vanishes.
        DimensionTransition deathFallback = new DimensionTransition(
                deathLevel, death.position(), Vec3.ZERO, player.getYRot(), player.getXRot(),
                false, original.postDimensionTransition());
        event.setDimensionTransition(transition);
        event.setCopyOriginalSpawnPosition(true);
        DESTINATIONS.put(player.getUUID(), new Destination(
                prepared.level().dimension(), prepared.position(), deathFallback, prepared.teammateDimension()));
    }

    /**
     * Downgrades the request to SPAWN_POINT so calculateFinalXp charges spawn-point XP loss, and
     * drops the destination so validateArrival does nothing more.
     */
    private static void fallback(ServerPlayer player, boolean team) {
        PENDING.put(player.getUUID(), new Request(RespawnChoice.SPAWN_POINT, RespawnRequestPayload.NO_TEAMMATE));
        DESTINATIONS.remove(player.getUUID());
        player.sendSystemMessage(Component.translatable(team
                ? "respawnchoices.message.teammate_failed" : "respawnchoices.message.nearby_failed"));
    }

    /**
     * The base death loss applies first, then the chosen option's loss to what remains. A missing
     * request counts as SPAWN_POINT, and kept inventory returns the full XP when respected.
     */
    public static int calculateFinalXp(ServerPlayer player) {
        DeathData death = getDeath(player).orElse(null);
        if (death == null) return 0;
        if (RespawnConfig.RESPECT_KEEP_INVENTORY.get() && death.keepInventory()) return death.totalXp();
        int afterDeath = XpPenalties.applyLoss(death.totalXp(), RespawnConfig.DEATH_XP_LOSS_PERCENT.get(),
                RespawnConfig.DEATH_XP_LOSS_FLAT.get());
        Request request = PENDING.getOrDefault(player.getUUID(),
                new Request(RespawnChoice.SPAWN_POINT, RespawnRequestPayload.NO_TEAMMATE));
        // A negative team percent or flat value means the matching nearby value is used instead,
        // each chosen on its own.
        if (request.choice() == RespawnChoice.TEAMMATE && RespawnConfig.TEAM_XP_ENABLED.get()) {
            return XpPenalties.applyLoss(afterDeath,
                    RespawnConfig.TEAM_XP_LOSS_PERCENT.get() < 0
                            ? RespawnConfig.NEARBY_XP_LOSS_PERCENT.get()
                            : RespawnConfig.TEAM_XP_LOSS_PERCENT.get(),
                    RespawnConfig.TEAM_XP_LOSS_FLAT.get() < 0
                            ? RespawnConfig.NEARBY_XP_LOSS_FLAT.get()
                            : RespawnConfig.TEAM_XP_LOSS_FLAT.get());
        }
        if (request.choice() == RespawnChoice.NEARBY) return XpPenalties.applyLoss(afterDeath,
                RespawnConfig.NEARBY_XP_LOSS_PERCENT.get(), RespawnConfig.NEARBY_XP_LOSS_FLAT.get());
        // TEAMMATE with team XP disabled pays only the base death loss.
        if (request.choice() == RespawnChoice.TEAMMATE) return afterDeath;
        return XpPenalties.applyLoss(afterDeath,
                RespawnConfig.SPAWN_POINT_XP_LOSS_PERCENT.get(), RespawnConfig.SPAWN_POINT_XP_LOSS_FLAT.get());
    }

    /**
     * Returns XP minus what remains after the base loss; 0 when there is no record or kept
     * inventory is respected.
     */
    public static int calculateBaseDeathLoss(ServerPlayer player) {
        DeathData death = getDeath(player).orElse(null);
        return death == null || RespawnConfig.RESPECT_KEEP_INVENTORY.get()
                        && death.keepInventory() ? 0
                : death.totalXp() - XpPenalties.applyLoss(death.totalXp(),
                        RespawnConfig.DEATH_XP_LOSS_PERCENT.get(), RespawnConfig.DEATH_XP_LOSS_FLAT.get());
    }
    /** Detects arrivals that ended up away from the prepared destination. */
    public static void validateArrival(ServerPlayer player) {
        Destination destination = DESTINATIONS.get(player.getUUID());
        Request request = PENDING.get(player.getUUID());
        // For teammate respawns, if the target is gone or has changed dimension, the player is
        // teleported to the death-spot fallback and the request is downgraded.
        if (destination != null && request != null
                && request.choice() == RespawnChoice.TEAMMATE) {
            Optional<ServerPlayer> target = eligibleTeammate(player, request.teammate());
            if (target.isEmpty()
                    || !target.get().level().dimension().equals(destination.teammateDimension())) {
                DimensionTransition normal = destination.fallback();
                player.teleportTo(normal.newLevel(), normal.pos().x, normal.pos().y, normal.pos().z,
                        Set.of(), normal.yRot(), normal.xRot());
                fallback(player, true);
                return;
            }
        }
        if (destination == null) return;
        // Arrival in another dimension, or more than 1 block away (squared distance above 1.0),
        // downgrades the request but leaves the player where they are.
        if (!destination.dimension().equals(player.level().dimension())
                || player.position().distanceToSqr(destination.position()) > 1.0) {
            fallback(player, getPendingChoice(player).orElse(RespawnChoice.SPAWN_POINT)
                    == RespawnChoice.TEAMMATE);
        }
    }

    public static void restoreXp(ServerPlayer player, int xp) {
        // Zeroing all three fields before giving points rebuilds the level and progress from the
        // total. xp of 0 or less leaves the player at zero.
        player.experienceLevel = 0;
        player.experienceProgress = 0;
        player.totalExperience = 0;
        if (xp > 0) player.giveExperiencePoints(xp);
    }

    /** Clears temporary runtime state and persisted death data. */
    public static void finishRespawn(ServerPlayer player) {
        // Also removes the persisted record, so getDeath returns empty afterwards.
        clearMaps(player);
        persisted(player).remove(KEY);
    }
    /**
     * Clears every per-player map and set, leaving the NBT record in place.
     */
    private static void clearMaps(ServerPlayer player) {
        PREPARED.remove(player.getUUID());
        ROSTER_DUE.remove(player.getUUID());
        REFRESH_TIMES.remove(player.getUUID());
        DEATHS.remove(player.getUUID());
        PENDING.remove(player.getUUID());
        DESTINATIONS.remove(player.getUUID());
        REQUEST_IN_PROGRESS.remove(player.getUUID());
    }
    public static void disconnect(ServerPlayer player) { clearMaps(player); }
    /**
     * A living player's stale NBT record is dropped. A dead player gets a new token, so requests
     * carrying the old token are refused, and the roster is resent.
     */
    public static void login(ServerPlayer player) {
        clearMaps(player);
        if (!player.isDeadOrDying()) persisted(player).remove(KEY);
        else {
            Optional<DeathData> old = getDeath(player);
            if (old.isPresent()) {
                DeathData death = old.get();
                DeathData fresh = new DeathData(death.dimension(), death.position(),
                        death.totalXp(), death.gameTime(), UUID.randomUUID(), death.keepInventory());
                DEATHS.put(player.getUUID(), fresh);
                writeDeath(player, fresh);
                syncRoster(player);
            }
        }
    }

    /** Finishes cleanup for respawned players and periodically resyncs rosters of dead ones. */
    public static void tick(MinecraftServer server) {
        // Only players with a cached death record are visited. Being alive again means respawn is
        // done, so the state is cleaned up; otherwise the roster is sent when due or on every
        // fifth server tick.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!DEATHS.containsKey(player.getUUID())) continue;
            if (!player.isDeadOrDying()) { finishRespawn(player); continue; }
            if (ROSTER_DUE.remove(player.getUUID()) || server.getTickCount() % 5 == 0) syncRoster(player);
        }
    }
    /**
     * Static-only holder; no instances.
     */
    private RespawnManager() {}
}
