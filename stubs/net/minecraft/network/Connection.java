// Stand-in for Minecraft's Connection: only whether it is still open.
package net.minecraft.network;

public class Connection {
    public boolean connected = true;

    public boolean isConnected() { return connected; }
}
