// Stand-in for NeoForge's ScreenEvent: Init.Post lets mods change a screen's widgets after it is built.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        public List<AbstractWidget> getListenersList() { return List.copyOf(getScreen().children()); }
        /**
         * Adds to children only; NeoForge also adds the widget to the screen's renderables and
         * narratables.
         */
        public void addListener(AbstractWidget widget) { getScreen().children().add(widget); }
        public void removeListener(AbstractWidget widget) { getScreen().children().remove(widget); }

        public static class Post extends Init { public Post(Screen screen) { super(screen); } }
    }
}
