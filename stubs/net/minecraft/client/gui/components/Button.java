// Stand-in for Minecraft's Button: runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    @Override public void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    /**
     * A flat box with centred text, not Minecraft's button sprite; the text is never scrolled or
     * clipped.
     */
    @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, active ? 0xFF6F6F6F : 0xFF3A3A3A);
        var font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        graphics.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - 8) / 2, active ? 0xFFFFFF : 0xA0A0A0);
    }

    /**
     * Only the title is narrated; Minecraft also adds a usage hint.
     */
    @Override protected void updateWidgetNarration(NarrationElementOutput output) { output.add(NarratedElementType.TITLE, getMessage()); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
