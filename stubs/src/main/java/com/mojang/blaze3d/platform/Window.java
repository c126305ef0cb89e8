// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package com.mojang.blaze3d.platform;

/** Window size in pixels and the GUI scale (pixels per GUI unit). */
public final class Window {
    private int width;
    private int height;
    private int guiScale = 1;

    public Window(int width, int height) {
        setWindowed(width, height);
    }

    /**
     * Only stores the size, at least 1; Minecraft's version resizes a real GLFW window.
     */
    public void setWindowed(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public void setGuiScale(int scale) {
        guiScale = Math.max(1, scale);
    }

    public int getGuiScaledWidth() {
        return Math.ceilDiv(width, guiScale);
    }

    public int getGuiScaledHeight() {
        return Math.ceilDiv(height, guiScale);
    }

    /** The requested scale (0 = auto), lowered while the GUI would be smaller than 320x240. */
    public int calculateScale(int requested) {
        int s = 1;
        while (s != requested && width / (s + 1) >= 320 && height / (s + 1) >= 240) {
            s++;
        }
        return s;
    }
}
