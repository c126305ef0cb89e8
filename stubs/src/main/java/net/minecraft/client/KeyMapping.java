// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;

/** An action bound to a GLFW key. */
public class KeyMapping {
    private int key;

    public KeyMapping(int key) {
        this.key = key;
    }

    public boolean matches(KeyEvent e) {
        return e.key() == key;
    }
}
