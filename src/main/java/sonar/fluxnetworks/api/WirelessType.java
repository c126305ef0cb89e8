/*
 * Turns the wireless charging options into bit tests and bit updates on one packed int.
 */
package sonar.fluxnetworks.api;

import net.minecraft.network.chat.Component;

/** Wireless charging switches; the ordinal is the bit in the saved mode int. */
public enum WirelessType {
    ENABLE_WIRELESS,
    MAIN_HAND,
    OFF_HAND,
    HOTBAR,
    ARMOR,
    INVENTORY,
    CURIOS;

    public static final WirelessType[] VALUES = values();

    public boolean isActivated(int mode) {
        return (mode & (1 << ordinal())) != 0;
    }

    public int set(int mode, boolean on) {
        // E.g. ARMOR is bit 4: set(1, true) gives 17, and isActivated(17) is then true for both
        // ENABLE_WIRELESS and ARMOR.
        return on ? mode | (1 << ordinal()) : mode & ~(1 << ordinal());
    }

    public Component getName() {
        return Component.translatable("fluxnetworks.wireless." + name().toLowerCase());
    }

    public Component getDescription() {
        return Component.translatable("fluxnetworks.wireless." + name().toLowerCase() + ".desc");
    }
}
