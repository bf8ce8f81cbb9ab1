// Stand-in for FTB Teams' API entry point: present only when the host loads that mod.
package dev.ftb.mods.ftbteams.api;

import net.neoforged.fml.ModList;

public final class FTBTeamsAPI {
    private static final API INSTANCE = new API();

    public static API api() { return ModList.get().isLoaded("ftbteams") ? INSTANCE : null; }

    public static final class API {
        /** Bound by the server when it starts. */
        public TeamManager manager;

        public boolean isManagerLoaded() { return manager != null; }
        public TeamManager getManager() { return manager; }
    }
}
