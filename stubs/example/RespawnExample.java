// The example: hosts the mod as NeoForge, Minecraft and FTB Teams would (through the stand-in), kills the
// local player and takes the respawn choice named by the argument: nearby, spawn or teammate.
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.ralsario.respawnchoices.RespawnChoices;
import com.ralsario.respawnchoices.client.PartyRespawnPanel;
import com.ralsario.respawnchoices.client.RespawnChoicesClient;
import com.ralsario.respawnchoices.network.ClientRoster;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;

public final class RespawnExample {
    public static void main(String[] args) throws Exception {
        String choice = args.length > 0 ? args[0] : "nearby";
        Minecraft client = new Minecraft(640, 360);
        ModList.get().load(Dist.CLIENT, List.of("ftbteams"), RespawnChoices.class, RespawnChoicesClient.class);
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory(Path.of("target"), "example"));
        ServerLevel overworld = server.overworld();
        for (int x = -128; x < 128; x++)
            for (int z = -128; z < 128; z++) overworld.setBlock(new BlockPos(x, -1, z), Blocks.STONE);
        for (int chunkX = -8; chunkX < 8; chunkX++)
            for (int chunkZ = -8; chunkZ < 8; chunkZ++) overworld.getChunkSource().load(chunkX, chunkZ);
        server.start();

        ServerPlayer player = new ServerPlayer(server, overworld, UUID.randomUUID(), "Alex");
        ServerPlayer member = new ServerPlayer(server, overworld, UUID.randomUUID(), "Steve");
        player.setPos(new Vec3(40.5, 0, 40.5));
        member.setPos(new Vec3(50.5, 0, 46.5));
        client.player = player;
        server.getPlayerList().placeNewPlayer(player);
        server.getPlayerList().placeNewPlayer(member);
        FTBTeamsAPI.api().getManager().createTeam(true, player, member);
        player.giveExperiencePoints(500);
        Vec3 deathPoint = player.position();
        System.out.println("Alex dies at " + deathPoint + " with " + player.totalExperience + " XP; spawn point " + server.worldSpawn);

        player.die();
        while (ClientRoster.current == null) { server.tick(); client.tick(); }
        client.tick();
        GuiGraphics graphics = new GuiGraphics();
        client.screen.render(graphics, 0, 0, 0);
        System.out.println("The death screen shows:");
        graphics.texts.forEach(text -> System.out.println("  " + text.text()));

        Component label = switch (choice) {
            case "nearby" -> Component.translatable("respawnchoices.button.nearby");
            case "spawn" -> Component.translatable("respawnchoices.button.spawn_point");
            case "teammate" -> Component.translatable("respawnchoices.button.near_name", "Steve");
            default -> throw new IllegalArgumentException("Choose nearby, spawn or teammate, not " + choice);
        };
        if (choice.equals("teammate")) {
            AbstractWidget panel = client.screen.children().stream().filter(w -> w instanceof PartyRespawnPanel).findFirst().orElseThrow();
            client.screen.mouseClicked(panel.getX() + 20, panel.getY() + 30, 0);
            client.tick();
        }
        AbstractWidget button = client.screen.children().stream().filter(w -> w.getMessage().equals(label)).findFirst().orElseThrow();
        System.out.println("Clicking \"" + label.getString() + "\"");
        client.screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
        server.tick();
        client.tick();

        ServerPlayer now = client.player;
        System.out.println("Alex is back: " + now.level().dimension().location() + " " + now.position()
                + String.format(", %.1f blocks from the death point, %.1f from Steve", now.position().distanceTo(deathPoint), now.position().distanceTo(member.position()))
                + ", with " + now.totalExperience + " XP (level " + now.experienceLevel + ")");
        now.connection.messages.forEach(message -> System.out.println("Chat: " + message.getString()));
    }
}
