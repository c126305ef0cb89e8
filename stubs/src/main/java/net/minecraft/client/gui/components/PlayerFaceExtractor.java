// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    /** An 8x8 face (hair, eyes, mouth) in the skin's colours, scaled into size x size. */
    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        g.pose().pushMatrix().translate(x, y).scale(size / 8f);
        // Fills flat colour rectangles, unlike Minecraft, which draws the face and hat from the
        // skin texture.
        g.fill(0, 0, 8, 8, skin.skin());
        g.fill(0, 0, 8, 2, skin.hair());
        g.fill(0, 2, 1, 4, skin.hair());
        g.fill(7, 2, 8, 4, skin.hair());
        g.fill(1, 4, 3, 5, 0xFFFFFFFF);
        g.fill(5, 4, 7, 5, 0xFFFFFFFF);
        g.fill(2, 4, 3, 5, skin.eyes());
        g.fill(5, 4, 6, 5, skin.eyes());
        g.fill(3, 6, 5, 7, 0xFF6A3A2A);
        g.pose().popMatrix();
    }
}
