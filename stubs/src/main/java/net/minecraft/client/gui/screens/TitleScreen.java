// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The first screen of the client. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        g.fillGradient(0, 0, width, height, 0xFF2B3A55, 0xFF0E1420);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        // Only the title text is drawn; Minecraft's title screen also draws a panorama, a logo and
        // buttons.
        g.centeredText(font, title, width / 2, height / 4, 0xFFFFFFFF);
        g.text(font, "Stand-in client", 2, height - 10, 0xFFA0A0A0, true);
    }
}
