package com.ralsario.respawnchoices.respawn;

/** The respawn options offered on the death screen; the network id is what the client sends. */
public enum RespawnChoice {
    NEARBY, SPAWN_POINT, TEAMMATE;

    /**
     * Ids follow declaration order, so reordering or inserting constants changes what clients
     * send.
     */
    public int networkId() { return ordinal(); }

    /** Null for an id that names no choice, so the server can reject the request. */
    public static RespawnChoice fromNetworkId(int id) {
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
