// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message, tooltip, and visible and active flags.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x, y;
    protected int width, height;
    private Component message;
    private Tooltip tooltip;
    public boolean visible = true, active = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, no hover state or tooltip is updated; only the widget body is drawn.
        if (visible) renderWidget(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click on an active, visible widget. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        // Unlike Minecraft, no click sound plays before onClick.
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {}
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    public boolean keyPressed(int key, int scanCode, int modifiers) { return false; }
}
