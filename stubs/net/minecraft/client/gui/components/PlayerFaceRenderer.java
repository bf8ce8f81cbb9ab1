// Stand-in for Minecraft's PlayerFaceRenderer: a plain box where the face would be drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class PlayerFaceRenderer {
    public static void draw(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.fill(x, y, x + size, y + size, 0xFFB08060);
    }
}
