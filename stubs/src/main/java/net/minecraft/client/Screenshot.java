// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {
    }

    /** Writes the target's current frame, shrunk by downscale, to gameDir/screenshots/name as PNG. */
    public static void grab(File gameDir, String name, RenderTarget target, int downscale, Consumer<Component> callback) {
        BufferedImage img = target.image();
        if (downscale > 1) {
            BufferedImage small = new BufferedImage(img.getWidth() / downscale, img.getHeight() / downscale, BufferedImage.TYPE_INT_RGB);
            small.createGraphics().drawImage(img.getScaledInstance(small.getWidth(), small.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
            img = small;
        }
        File file = new File(new File(gameDir, "screenshots"), name);
        // Writes on the calling thread with a plain message, while Minecraft saves on an IO worker
        // and sends a translatable, clickable one.
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(img, "png", file);
            callback.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            callback.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
