// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
