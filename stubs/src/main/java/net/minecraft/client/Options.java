// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    /** 0 = the largest scale that fits. */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping(GLFW.GLFW_KEY_E);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
