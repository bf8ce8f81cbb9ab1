/*
 * Holds one process-wide party lookup behind static state. Until install is called, sameParty
 * always returns false; install replaces the lookup and marks it installed, and later calls
 * delegate to it.
 */
package com.ralsario.respawnchoices.compat;

import net.minecraft.server.level.ServerPlayer;

public final class TeamIntegration {
    public interface PartyLookup {
        boolean sameParty(ServerPlayer source, ServerPlayer target);
    }

    private static PartyLookup lookup = (source, target) -> false;
    private static boolean installed;

    public static void install(PartyLookup api) {
        lookup = api;
        installed = true;
    }

    public static boolean installed() { return installed; }
    public static boolean sameParty(ServerPlayer source, ServerPlayer target) {
        return installed && lookup.sameParty(source, target);
    }
}
