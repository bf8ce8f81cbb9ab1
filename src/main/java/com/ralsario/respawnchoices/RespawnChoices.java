/*
 * Entry point for both sides. It registers the server config as respawnchoices-server.toml and
 * hooks network payload registration onto the mod bus. It reports legacy config migration whenever
 * that config loads or reloads. It also subscribes the static RespawnEvents handlers to the game
 * bus and installs FTB Teams support when that mod is present.
 */
package com.ralsario.respawnchoices;

import com.ralsario.respawnchoices.compat.FtbTeamsIntegration;
import com.ralsario.respawnchoices.compat.TeamIntegration;
import com.ralsario.respawnchoices.config.RespawnConfig;
import com.ralsario.respawnchoices.network.NetworkHandler;
import com.ralsario.respawnchoices.respawn.RespawnEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(RespawnChoices.MOD_ID)
public final class RespawnChoices {
    public static final String MOD_ID = "respawnchoices";

    public RespawnChoices(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, RespawnConfig.SPEC,
                MOD_ID + "-server.toml");
        modEventBus.addListener(NetworkHandler::register);
        modEventBus.addListener((ModConfigEvent.Loading event) -> {
            // The spec identity check skips load and reload events for any other config, so only
            // this server config triggers the migration log.
            if (event.getConfig().getSpec() == RespawnConfig.SPEC) {
                RespawnConfig.logLegacyMigration();
            }
        });
        modEventBus.addListener((ModConfigEvent.Reloading event) -> {
            if (event.getConfig().getSpec() == RespawnConfig.SPEC) {
                RespawnConfig.logLegacyMigration();
            }
        });
        NeoForge.EVENT_BUS.register(RespawnEvents.class);
        // Checking the mod list first means the teams integration is constructed and installed
        // only when ftbteams is loaded.
        if (ModList.get().isLoaded("ftbteams")) {
            TeamIntegration.install(new FtbTeamsIntegration());
        }
    }

}
