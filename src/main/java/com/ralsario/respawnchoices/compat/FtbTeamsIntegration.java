/*
 * Answers whether two server players share a valid FTB Teams party, returning false whenever the
 * API or its manager is unavailable, the manager serves another server, or either player has no
 * team.
 */
package com.ralsario.respawnchoices.compat;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public final class FtbTeamsIntegration implements TeamIntegration.PartyLookup {
    @Override
    public boolean sameParty(ServerPlayer source, ServerPlayer target) {
        FTBTeamsAPI.API api = FTBTeamsAPI.api();
        if (api == null || !api.isManagerLoaded()) return false;
        TeamManager manager = api.getManager();
        // Compares object identity, so a manager loaded for a different server instance than the
        // source player's is never consulted.
        if (manager.getServer() != source.server) return false;
        Optional<Team> sourceTeam = manager.getTeamForPlayer(source);
        Optional<Team> targetTeam = manager.getTeamForPlayer(target);
        if (sourceTeam.isEmpty() || targetTeam.isEmpty()) return false;
        // Validity is checked only on the source team; the target's team must still be a party
        // with the same id, and both player UUIDs must appear in that one member set.
        Team team = sourceTeam.get();
        // Both players must be members of the same valid party team.
        return team.isValid() && team.isPartyTeam() && targetTeam.get().isPartyTeam()
                && team.getId().equals(targetTeam.get().getId())
                && team.getMembers().contains(source.getUUID())
                && team.getMembers().contains(target.getUUID());
    }
}
