// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
