// Stand-in for Minecraft's in-game GUI: its tick count.
package net.minecraft.client.gui;

public class Gui {
    private int ticks;

    public void tick() { ticks++; }
    public int getGuiTicks() { return ticks; }
}
