// Stand-in for Minecraft's MinecraftServer: three levels, the player list, game rules, ticks and commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path gameDirectory;
    /**
     * Only the three vanilla levels exist, fixed at construction; the real server also creates
     * levels for datapack dimensions.
     */
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;
    public boolean hardcore;
    public Vec3 worldSpawn = new Vec3(0.5, 0, 0.5);

    public MinecraftServer(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(-64, 384, false, 384)));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionType(0, 256, true, 128)));
        levels.put(Level.END, new ServerLevel(this, Level.END, new DimensionType(0, 256, false, 256)));
    }

    /** Reads the server configs, binds the teams manager when that mod is loaded, and registers the commands. */
    public void start() {
        ModList.get().loadConfigs(ModConfig.Type.SERVER, gameDirectory.resolve("serverconfig"), false);
        if (FTBTeamsAPI.api() != null) FTBTeamsAPI.api().manager = new TeamManager(this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /**
     * Only ServerTickEvent.Post is posted here, while the real server also posts
     * ServerTickEvent.Pre first; each level's tick shrinks to advancing its game time, with no
     * entities, chunks or weather.
     */
    public void tick() {
        tickCount++;
        levels.values().forEach(level -> level.gameTime++);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Runs a typed line; the source is shown the feedback, or why the line could not run. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public GameRules getGameRules() { return gameRules; }
    public boolean isHardcore() { return hardcore; }
    public int getTickCount() { return tickCount; }
}
