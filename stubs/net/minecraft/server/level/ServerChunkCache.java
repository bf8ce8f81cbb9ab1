// Stand-in for Minecraft's ServerChunkCache: which chunks the host has loaded.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

public class ServerChunkCache {
    private final Set<Long> loaded = new HashSet<>();

    private static long key(int x, int z) { return (long) x << 32 | (z & 0xFFFFFFFFL); }
    public void load(int chunkX, int chunkZ) { loaded.add(key(chunkX, chunkZ)); }
    /**
     * Chunks count as loaded only after load is called, and none ever unload.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return loaded.contains(key(chunkX, chunkZ)); }
}
