// Stand-in for Minecraft's Screen: its widgets get the clicks, scrolls and keys, and are drawn in order.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int width, height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    public Screen(Component title) { this.title = title; }

    public void init(int width, int height) {
        this.width = width; this.height = height;
        children.clear();
        init();
    }

    protected void init() {}

    public List<AbstractWidget> children() { return children; }
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { children.add(widget); return widget; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No background is drawn first, unlike Minecraft.
        for (AbstractWidget widget : List.copyOf(children)) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /** The first widget that takes the click gets the keys from then on. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children))
            if (widget.mouseClicked(mouseX, mouseY, button)) { focused = widget; return true; }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each widget is offered the scroll, wherever the pointer is; Minecraft offers it only to
        // the widget under the pointer.
        return children.stream().anyMatch(widget -> widget.mouseScrolled(mouseX, mouseY, scrollX, scrollY));
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) { return focused != null && focused.keyPressed(key, scanCode, modifiers); }
}
