// Stand-in for NeoForge's ConfigurationScreen: a plain screen for a mod's configs (NeoForge draws the real one).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    public final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.parent = parent;
    }
}
