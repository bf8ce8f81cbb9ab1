// Stand-in for Minecraft's GuiGraphics: keeps what was drawn, text and filled boxes, for the host to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Box(int x1, int y1, int x2, int y2, int color) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Box> boxes = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) { boxes.add(new Box(x1, y1, x2, y2, color)); }
    public void drawString(Font font, String text, int x, int y, int color) { texts.add(new Text(text, x, y, color)); }
    public void drawString(Font font, Component text, int x, int y, int color) { drawString(font, text.getString(), x, y, color); }
    /**
     * Does nothing here; Minecraft clips later drawing to this rectangle.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {}
    public void disableScissor() {}
}
