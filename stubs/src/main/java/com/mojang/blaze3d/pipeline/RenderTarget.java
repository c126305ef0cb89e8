// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

/** The frame the GUI is drawn into: an RGB image of the window's size. */
public class RenderTarget {
    public int width;
    public int height;
    /**
     * Pixels live in a Java2D image, not Minecraft's GPU textures.
     */
    private BufferedImage image;

    public RenderTarget(int width, int height) {
        resize(width, height);
    }

    public void resize(int width, int height) {
        if (image == null || width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
    }

    public BufferedImage image() {
        return image;
    }
}
