/*
 * Registers the /respawnchoices command tree for permission level 2, letting operators view or set
 * the nearby and party respawn cooldowns. Each setter writes one or both config values and then
 * goes through save, which persists the spec, refreshes the rosters of dying players and reports
 * both values to the sender and other operators. A literal given without seconds only reports the
 * current values.
 */
package com.ralsario.respawnchoices.config;

import com.ralsario.respawnchoices.respawn.RespawnManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class RespawnCommands {
    public static void register(RegisterCommandsEvent event) {
        // teammate and party both write PARTY_COOLDOWN_SECONDS, so they are aliases. Brigadier
        // rejects seconds outside 0..86,400 before any handler runs, and the same limit is the
        // config's own range.
        event.getDispatcher().register(Commands.literal("respawnchoices")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("cooldown")
                        .executes(context -> show(context.getSource()))
                        .then(option("nearby", RespawnConfig.NEARBY_COOLDOWN_SECONDS))
                        .then(option("teammate", RespawnConfig.PARTY_COOLDOWN_SECONDS))
                        .then(option("party", RespawnConfig.PARTY_COOLDOWN_SECONDS))
                        // Sets the nearby and party cooldowns to the same value at once.
                        .then(Commands.literal("both").then(Commands.argument("seconds", IntegerArgumentType.integer(0, RespawnConfig.MAX_COOLDOWN_SECONDS))
                                .executes(context -> {
                                    // The argument name must match the one declared just above, or
                                    // getInteger throws at run time.
                                    int seconds = IntegerArgumentType.getInteger(context, "seconds");
                                    RespawnConfig.NEARBY_COOLDOWN_SECONDS.set(seconds);
                                    RespawnConfig.PARTY_COOLDOWN_SECONDS.set(seconds);
                                    return save(context.getSource());
                                })))));
    }

    /**
     * Builds a literal that reports the values when used alone and writes the given setting when
     * followed by seconds; for example "nearby 60" sets NEARBY_COOLDOWN_SECONDS to 60 and then
     * saves.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> option(
            String name, ModConfigSpec.IntValue setting) {
        return Commands.literal(name).executes(context -> show(context.getSource()))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(0, RespawnConfig.MAX_COOLDOWN_SECONDS))
                        .executes(context -> { setting.set(IntegerArgumentType.getInteger(context, "seconds")); return save(context.getSource()); }));
    }

    private static int save(CommandSourceStack source) {
        // Saving comes before the roster refresh and the message, so both use the values just
        // written.
        RespawnConfig.SPEC.save();
        // Refresh the respawn roster for players still on the death screen.
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            // Only players who are dead or dying are refreshed, since living players have no
            // roster on screen to update.
            if (player.isDeadOrDying()) RespawnManager.syncRoster(player);
        }
        source.sendSuccess(() -> Component.translatable("respawnchoices.command.cooldown_saved",
                RespawnConfig.NEARBY_COOLDOWN_SECONDS.get(), RespawnConfig.PARTY_COOLDOWN_SECONDS.get()), true);
        // Returns 1 as the command's success count; show does the same.
        return 1;
    }

    private static int show(CommandSourceStack source) {
        source.sendSuccess(() -> Component.translatable("respawnchoices.command.cooldown_current",
                RespawnConfig.NEARBY_COOLDOWN_SECONDS.get(), RespawnConfig.PARTY_COOLDOWN_SECONDS.get()), false);
        return 1;
    }

    private RespawnCommands() {}
}
