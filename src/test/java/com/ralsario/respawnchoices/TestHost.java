/*
 * Runs the mod in one JVM for the tests: a static block loads it once with ftbteams, then each
 * TestHost makes its own temp dir, config file, server, client window and player. The server and
 * client advance only through tick(), server first, so packets the server sends in a tick reach
 * the client in the same call. Helpers find death screen widgets by their translated label, click
 * them, send requests, run commands and measure horizontal distance, and me() follows
 * client.player because respawning can replace the player object.
 */
package com.ralsario.respawnchoices;

import com.ralsario.respawnchoices.client.PartyRespawnPanel;
import com.ralsario.respawnchoices.client.RespawnChoicesClient;
import com.ralsario.respawnchoices.network.ClientRoster;
import com.ralsario.respawnchoices.network.RespawnRequestPayload;
import com.ralsario.respawnchoices.respawn.RespawnChoice;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.TeamManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

/** Hosts the mod as the stand-in host does: loaded once per JVM, then a new server, client and player per test. */
public final class TestHost {
    static {
        try {
            // Loaded with the client dist and ftbteams listed as present, so both the client code
            // and the team integration are active for every test.
            ModList.get().load(Dist.CLIENT, List.of("ftbteams"), RespawnChoices.class, RespawnChoicesClient.class);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an error during class initialisation, so every test
            // using TestHost fails rather than running without the mod.
            throw new ExceptionInInitializerError(e);
        }
    }

    public final Path config;
    public final MinecraftServer server;
    public final Minecraft client = new Minecraft(640, 360);
    /** Alex, the client's player, with 500 XP, standing at 40.5, 0, 40.5 on a stone floor. */
    public final ServerPlayer player;

    public TestHost(String toml) throws IOException {
        // Each host gets a new temp dir under target, so config files and saves are never shared
        // between tests.
        Path dir = Files.createTempDirectory(Path.of("target"), "host");
        config = dir.resolve("serverconfig/respawnchoices-server.toml");
        Files.createDirectories(config.getParent());
        // With no toml the file is left absent, so the mod writes its own defaults when the server
        // starts.
        if (toml != null) Files.writeString(config, toml);
        server = new MinecraftServer(dir);
        // The floor is laid before start so the overworld is ready when the first player joins.
        floor(server.overworld(), -1);
        server.start();
        player = join("Alex", 40.5, 40.5);
        client.player = player;
        player.giveExperiencePoints(500);
        // One tick after joining so the starting state has been exchanged with the client before
        // any test step.
        tick();
    }

    public static void floor(ServerLevel level, int y) {
        // Stone covers x and z from -32 to 127, and chunks -2 to 7 cover the same blocks (16 per
        // chunk), so anything beyond 127 or below -32 stays unloaded.
        for (int x = -32; x < 128; x++)
            for (int z = -32; z < 128; z++) level.setBlock(new BlockPos(x, y, z), Blocks.STONE);
        for (int chunkX = -2; chunkX < 8; chunkX++)
            for (int chunkZ = -2; chunkZ < 8; chunkZ++) level.getChunkSource().load(chunkX, chunkZ);
    }

    public ServerPlayer join(String name, double x, double z) {
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), UUID.randomUUID(), name);
        // Players are put at y 0, on top of a floor laid at -1.
        joined.setPos(new Vec3(x, 0, z));
        server.getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    public TeamManager teams() { return FTBTeamsAPI.api().getManager(); }
    /**
     * Respawning can replace the player, so tests use this rather than the player field.
     */
    public ServerPlayer me() { return client.player; }

    /**
     * The server ticks before the client, so anything the server sends in this tick is handled by
     * the client before the call returns.
     */
    public void tick() { server.tick(); client.tick(); }

    /** The client's player dies and the death screen has had one tick with the roster. */
    public void die() { me().die(); tick(); }

    public AbstractWidget widget(String key, Object... args) {
        Component label = Component.translatable(key, args);
        // The label is matched with its translation args, so a button with a different name or
        // number doesn't match; this returns null when no widget matches.
        return client.screen.children().stream().filter(w -> w.getMessage().equals(label)).findFirst().orElse(null);
    }

    public AbstractWidget panel() {
        return client.screen.children().stream().filter(w -> w instanceof PartyRespawnPanel).findFirst().orElseThrow();
    }

    /**
     * The offset is measured from the widget's top-left corner, and a tick follows so the server
     * handles whatever the click sent.
     */
    public void click(AbstractWidget widget, int dx, int dy) { client.screen.mouseClicked(widget.getX() + dx, widget.getY() + dy, 0); tick(); }
    public void click(String key, Object... args) { click(widget(key, args), 1, 1); }

    public void request(RespawnChoice choice, UUID token, UUID teammate) {
        // No tick follows, so any further effects of the request have to be driven by the caller.
        PacketDistributor.sendToServer(new RespawnRequestPayload(choice, token, teammate));
    }

    /**
     * Reads the token from the last roster, so this needs a roster to have arrived.
     */
    public UUID token() { return ClientRoster.current.deathToken(); }

    /** Runs a typed command; the feedback as the source sees it. */
    public String run(int permission, String line) {
        // The feedback is collected on the source, including error text such as a missing command,
        // and joined one message per line.
        CommandSourceStack source = new CommandSourceStack(server, permission, null);
        server.runCommand(source, line);
        return text(source.feedback);
    }

    public static String text(List<Component> messages) { return messages.stream().map(Component::getString).collect(Collectors.joining("\n")); }

    /**
     * Only the horizontal distance, so a respawn at a different height still counts the same.
     */
    public double distanceFrom(double x, double z) { return Math.hypot(me().position().x - x, me().position().z - z); }
}
