package com.ralsario.respawnchoices.network;

/** Client-side copy of the last roster and party status received from the server. */
public final class ClientRoster {
    /**
     * Null until the first roster arrives; replaced whole on each roster received, never mutated.
     */
    public static TeamRosterPayload current;
    public static boolean pending;
    public static String status = "";
}
