// Stand-in for FTB Teams' TeamManager: the teams of one server.
package dev.ftb.mods.ftbteams.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class TeamManager {
    private final MinecraftServer server;
    private final Map<UUID, Team> teams = new HashMap<>();

    public TeamManager(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public Optional<Team> getTeamForPlayer(ServerPlayer player) { return Optional.ofNullable(teams.get(player.getUUID())); }

    /** Forms a team of the given players, each leaving the team they were in. */
    public Team createTeam(boolean party, ServerPlayer... members) {
        Set<UUID> ids = Arrays.stream(members).map(ServerPlayer::getUUID).collect(Collectors.toSet());
        Team team = new Team(UUID.randomUUID(), party, ids);
        ids.forEach(id -> teams.put(id, team));
        return team;
    }
}
