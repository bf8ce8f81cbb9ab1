/*
 * Defines the mod's NeoForge config spec in four sections (nearby respawn, experience, team
 * respawn and party respawn) and turns the raw values into SearchSettings for the nearby and party
 * searches. Every value is created once in the static initializer, which runs before SPEC or any
 * field can be read. nearbySettings merges the target and tolerance band with optional legacy
 * radius, vertical and attempt caps. partySettings reads only party_respawn values plus the shared
 * water and surface-fallback flags, and logLegacyMigration reports the merged nearby band when
 * legacy radii are active.
 */
package com.ralsario.respawnchoices.config;

import com.ralsario.respawnchoices.respawn.SearchSettings;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.LoggerFactory;

public final class RespawnConfig {
    public static final ModConfigSpec SPEC;
    /**
     * One day in seconds (24 × 3,600); it bounds both cooldown entries and the command arguments.
     */
    public static final int MAX_COOLDOWN_SECONDS = 86_400;

    public static final ModConfigSpec.IntValue NEARBY_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue PARTY_COOLDOWN_SECONDS;

    public static final ModConfigSpec.BooleanValue PARTY_ENABLED, PARTY_SAME_DIMENSION;
    public static final ModConfigSpec.IntValue PARTY_TARGET;
    public static final ModConfigSpec.IntValue PARTY_TOLERANCE, PARTY_VERTICAL, PARTY_ATTEMPTS;

    public static final ModConfigSpec.BooleanValue NEARBY_ENABLED, TEAM_ENABLED, TEAM_SAME_DIMENSION, TEAM_XP_ENABLED;
    public static final ModConfigSpec.BooleanValue LEGACY_LIMITS;
    public static final ModConfigSpec.IntValue TARGET_DISTANCE, DISTANCE_TOLERANCE;
    public static final ModConfigSpec.IntValue MAX_VERTICAL_DIFFERENCE, SEARCH_ATTEMPTS;
    public static final ModConfigSpec.IntValue TEAM_DISTANCE, TEAM_TOLERANCE, TEAM_VERTICAL;
    public static final ModConfigSpec.DoubleValue TEAM_XP_LOSS_PERCENT;
    public static final ModConfigSpec.IntValue TEAM_XP_LOSS_FLAT;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> TEAM_ALLOWED_DIMENSIONS;

    public static final ModConfigSpec.IntValue NEARBY_MIN_RADIUS;
    public static final ModConfigSpec.IntValue NEARBY_MAX_RADIUS;
    public static final ModConfigSpec.IntValue NEARBY_VERTICAL_RADIUS;
    public static final ModConfigSpec.IntValue NEARBY_ATTEMPTS;
    public static final ModConfigSpec.BooleanValue NEARBY_ALLOW_WATER;
    public static final ModConfigSpec.BooleanValue NEARBY_SURFACE_FALLBACK;

    public static final ModConfigSpec.BooleanValue ENABLE_XP_SYSTEM;
    public static final ModConfigSpec.DoubleValue DEATH_XP_LOSS_PERCENT;
    public static final ModConfigSpec.IntValue DEATH_XP_LOSS_FLAT;
    public static final ModConfigSpec.DoubleValue NEARBY_XP_LOSS_PERCENT;
    public static final ModConfigSpec.IntValue NEARBY_XP_LOSS_FLAT;
    public static final ModConfigSpec.DoubleValue SPAWN_POINT_XP_LOSS_PERCENT;
    public static final ModConfigSpec.IntValue SPAWN_POINT_XP_LOSS_FLAT;
    public static final ModConfigSpec.BooleanValue RESPECT_KEEP_INVENTORY;
    public static final ModConfigSpec.BooleanValue DROP_BASE_DEATH_LOSS_AS_ORBS;
    public static final ModConfigSpec.IntValue MAX_DROPPED_XP_ORBS_VALUE;

    static {
        // Each push and pop pair opens and closes a config section, so keys such as enabled,
        // cooldownSeconds and distanceTolerance can repeat across sections without clashing.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("nearby_respawn");
        NEARBY_ENABLED = b.define("enabled", true);
        NEARBY_COOLDOWN_SECONDS = b.comment("Per-player cooldown after a successful Nearby respawn, in seconds. 0 disables it.")
                .defineInRange("cooldownSeconds", 0, 0, MAX_COOLDOWN_SECONDS);
        TARGET_DISTANCE = b.defineInRange("targetDistance", 30, 0, 4096);
        DISTANCE_TOLERANCE = b.defineInRange("distanceTolerance", 8, 0, 4096);
        MAX_VERTICAL_DIFFERENCE = b.defineInRange("maxVerticalDifference", 12, 0, 384);
        SEARCH_ATTEMPTS = b.defineInRange("searchAttempts", 100, 1, 1024);
        LEGACY_LIMITS = b.comment("Honor positive 1.0 radius/vertical/attempt settings in the initial pass. Disjoint old radius bands set the initial preference. Retries may shrink distance and expand height.")
                .define("honorLegacyLimits", true);
        // -1 is the unset sentinel for every legacy value, and the ranges start at -1 so that
        // default passes validation.
        NEARBY_MIN_RADIUS = b.comment("Legacy initial minimum radius; -1 uses the target settings.").defineInRange("minRadius", -1, -1, 4096);
        NEARBY_MAX_RADIUS = b.comment("Legacy initial maximum radius; -1 uses the target settings.").defineInRange("maxRadius", -1, -1, 4096);
        NEARBY_VERTICAL_RADIUS = b.comment("Legacy initial vertical radius; -1 uses maxVerticalDifference. Adaptive retries may search farther vertically.")
                .defineInRange("verticalRadius", -1, -1, 384);
        NEARBY_ATTEMPTS = b.comment("Legacy attempt cap; -1 uses searchAttempts.").defineInRange("attempts", -1, -1, 1024);
        NEARBY_ALLOW_WATER = b.comment("Allow the player's feet to respawn in water. Lava is never accepted.").define("allowWater", false);
        NEARBY_SURFACE_FALLBACK = b.comment("If no position is found around the death Y level, also try the surface at sampled X/Z positions.")
                .define("surfaceFallback", true);
        b.pop();

        b.push("experience");
        ENABLE_XP_SYSTEM = b.comment("Master switch for this mod's XP handling. Disable this when another death/grave mod must own XP loss and drops.")
                .define("enabled", true);
        DEATH_XP_LOSS_PERCENT = b.comment("Base percentage of total XP lost on every death, from 0.0 to 1.0. Applied before option-specific loss.")
                .defineInRange("deathLossPercent", 0.20D, 0.0D, 1.0D);
        DEATH_XP_LOSS_FLAT = b.comment("Flat XP points lost on every death after the base percentage loss.")
                .defineInRange("deathLossFlat", 0, 0, Integer.MAX_VALUE);
        NEARBY_XP_LOSS_PERCENT = b.comment("Additional percentage of remaining XP lost when choosing Respawn Nearby.")
                .defineInRange("nearbyLossPercent", 0.20D, 0.0D, 1.0D);
        NEARBY_XP_LOSS_FLAT = b.comment("Additional flat XP points lost when choosing Respawn Nearby.").defineInRange("nearbyLossFlat", 0, 0, Integer.MAX_VALUE);
        SPAWN_POINT_XP_LOSS_PERCENT = b.comment("Additional percentage of remaining XP lost when choosing Respawn at Spawn Point.")
                .defineInRange("spawnPointLossPercent", 0.0D, 0.0D, 1.0D);
        SPAWN_POINT_XP_LOSS_FLAT = b.comment("Additional flat XP points lost when choosing Respawn at Spawn Point.").defineInRange("spawnPointLossFlat", 0, 0, Integer.MAX_VALUE);
        RESPECT_KEEP_INVENTORY = b.comment("When true, keepInventory prevents this mod from removing XP.").define("respectKeepInventory", true);
        DROP_BASE_DEATH_LOSS_AS_ORBS = b.comment("When true, the base death-loss XP may drop at the death location as XP orbs. Option-specific loss is always removed.")
                .define("dropBaseDeathLossAsOrbs", false);
        MAX_DROPPED_XP_ORBS_VALUE = b.comment("Safety cap for how many XP points may be emitted as death XP when orb dropping is enabled.")
                .defineInRange("maxDroppedXp", 1000, 0, 100_000);
        b.pop();

        b.push("team_respawn");
        TEAM_ENABLED = b.define("enabled", true);
        TEAM_DISTANCE = b.defineInRange("horizontalDistance", 6, 2, 4096);
        TEAM_TOLERANCE = b.defineInRange("distanceTolerance", 4, 0, 4096);
        TEAM_VERTICAL = b.defineInRange("maxVerticalDifference", 6, 0, 384);
        TEAM_SAME_DIMENSION = b.define("sameDimensionOnly", true);
        // The validator accepts only strings that parse as resource locations, and the supplier
        // gives the value for a newly added list entry.
        TEAM_ALLOWED_DIMENSIONS = b.comment("Empty allows all registered dimensions, subject to sameDimensionOnly.")
                .defineListAllowEmpty("allowedDimensions", List.of(), () -> "minecraft:overworld",
                        value -> value instanceof String text && ResourceLocation.tryParse(text) != null);
        TEAM_XP_ENABLED = b.define("xpCostEnabled", true);
        // The range starts at -1 only so the reuse-nearby sentinel is a valid value; real
        // percentages use 0.0 to 1.0.
        TEAM_XP_LOSS_PERCENT = b.comment("-1 reuses nearbyLossPercent; existing explicit team values remain supported.")
                .defineInRange("xpLossPercent", -1.0D, -1.0D, 1.0D);
        TEAM_XP_LOSS_FLAT = b.comment("-1 reuses nearbyLossFlat.").defineInRange("xpLossFlat", -1, -1, Integer.MAX_VALUE);
        b.pop();

        b.push("party_respawn");
        PARTY_ENABLED = b.define("enabled", true);
        PARTY_COOLDOWN_SECONDS = b.comment("Per-player cooldown after a successful party respawn, in seconds. 0 disables it.")
                .defineInRange("cooldownSeconds", 0, 0, MAX_COOLDOWN_SECONDS);
        // The lower bound of 2 matches the floor that partySettings applies to the inner radius.
        PARTY_TARGET = b.defineInRange("targetDistance", 5, 2, 4096);
        PARTY_TOLERANCE = b.defineInRange("distanceTolerance", 3, 0, 4096);
        PARTY_VERTICAL = b.defineInRange("maxVerticalDifference", 6, 0, 384);
        PARTY_ATTEMPTS = b.defineInRange("searchAttempts", 100, 1, 1024);
        PARTY_SAME_DIMENSION = b.define("sameDimensionOnly", true);
        b.pop();

        // build must come after every define, because values defined after the spec is built are
        // not part of it.
        SPEC = b.build();
    }

    public static SearchSettings nearbySettings() {
        // Forms the initial band from target and tolerance with the inner edge clamped at 0; the
        // defaults of 30 and 8 give 22..38, and tolerance 40 would give 0..70.
        int min = Math.max(0, TARGET_DISTANCE.get() - DISTANCE_TOLERANCE.get());
        int max = TARGET_DISTANCE.get() + DISTANCE_TOLERANCE.get();
        int vertical = MAX_VERTICAL_DIFFERENCE.get();
        int attempts = SEARCH_ATTEMPTS.get();
        // Legacy radii apply only when both are set. With the default band 22..38, legacy 10..25
        // overlaps it and gives 22..25, while legacy 50..60 is disjoint and is used as it stands.
        if (LEGACY_LIMITS.get() && NEARBY_MIN_RADIUS.get() >= 0 && NEARBY_MAX_RADIUS.get() >= 0) {
            // Orders the legacy pair, so minRadius 40 with maxRadius 10 still gives the band
            // 10..40.
            int oldMin = Math.min(NEARBY_MIN_RADIUS.get(), NEARBY_MAX_RADIUS.get());
            int oldMax = Math.max(NEARBY_MIN_RADIUS.get(), NEARBY_MAX_RADIUS.get());
            // If the old and target bands overlap, retain the narrower initial annulus. A completely
            // disjoint legacy band is honored instead of producing an impossible backwards interval.
            if (oldMax < min || oldMin > max) { min = oldMin; max = oldMax; }
            else { min = Math.max(min, oldMin); max = Math.min(max, oldMax); }
        }
        // These caps can only lower a value. The vertical cap applies from 0 upward, but the
        // attempt cap needs a positive value, so a legacy attempts value of 0 never yields zero
        // attempts.
        if (LEGACY_LIMITS.get()) {
            if (NEARBY_VERTICAL_RADIUS.get() >= 0) vertical = Math.min(vertical, NEARBY_VERTICAL_RADIUS.get());
            if (NEARBY_ATTEMPTS.get() > 0) attempts = Math.min(attempts, NEARBY_ATTEMPTS.get());
        }
        // The water and surface-fallback flags pass through unchanged and are shared with
        // partySettings.
        return new SearchSettings(min, max, vertical, attempts, NEARBY_ALLOW_WATER.get(), NEARBY_SURFACE_FALLBACK.get());
    }

    /**
     * Party respawn requires both its own switch and the team_respawn switch.
     */
    public static boolean partyEnabled() { return PARTY_ENABLED.get() && TEAM_ENABLED.get(); }

    /**
     * Builds from the party_respawn values; the team_respawn distances are not used here.
     */
    public static SearchSettings partySettings() {
        // Floors the inner radius at 2. The defaults of 5 and 3 give 2..8, and tolerance 4 gives
        // max(2, 1)..9, which is 2..9.
        return new SearchSettings(
                Math.max(2, PARTY_TARGET.get() - PARTY_TOLERANCE.get()),
                PARTY_TARGET.get() + PARTY_TOLERANCE.get(),
                PARTY_VERTICAL.get(),
                PARTY_ATTEMPTS.get(),
                NEARBY_ALLOW_WATER.get(), NEARBY_SURFACE_FALLBACK.get());
    }

    /** Logs the effective initial nearby search band when legacy radius settings are in use. */
    public static void logLegacyMigration() {
        // Uses the same condition as the band merge in nearbySettings, so legacy vertical or
        // attempt caps alone never trigger the warning.
        if (LEGACY_LIMITS.get() && NEARBY_MIN_RADIUS.get() >= 0 && NEARBY_MAX_RADIUS.get() >= 0) {
            // Logs the merged values rather than the raw legacy ones, for example 22..25 for
            // legacy radii 10..25 with the default band.
            SearchSettings effective = nearbySettings();
            LoggerFactory.getLogger("RespawnChoices").warn(
                    "Legacy nearby initial search preferences: horizontal band {}..{}, vertical range {}. " +
                            "Adaptive retries may move closer and expand vertically. " +
                            "To use only targetDistance/distanceTolerance initially, set honorLegacyLimits=false.",
                    effective.minDistance(), effective.maxDistance(), effective.maxVertical());
        }
    }

    private RespawnConfig() {}
}
