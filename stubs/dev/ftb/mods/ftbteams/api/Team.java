// Stand-in for FTB Teams' Team: a party or another kind of team, with its members.
package dev.ftb.mods.ftbteams.api;

import java.util.Set;
import java.util.UUID;

public record Team(UUID getId, boolean isPartyTeam, Set<UUID> getMembers) {
    public boolean isValid() { return true; }
}
