// Stand-in for Minecraft's DeathScreen: "You Died!" with the Respawn and Title Screen buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;

public class DeathScreen extends Screen {
    public DeathScreen() { super(Component.translatable("deathScreen.title")); }

    /**
     * Both buttons are active at once; Minecraft's death screen keeps them inactive for its first
     * 20 ticks.
     */
    @Override protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("deathScreen.respawn"), b -> Minecraft.getInstance().player.connection
                .handleClientCommand(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN)))
                .bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"), b -> Minecraft.getInstance().disconnect())
                .bounds(width / 2 - 100, height / 4 + 96, 200, 20).build());
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(Minecraft.getInstance().font, title, width / 2 - 30, 30, 0xFFFFFF);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
