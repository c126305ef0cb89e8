/*
 * Ranks a player on a network, each rank with a display colour, a translation key built from its
 * lowercase name, and edit and delete rights. The ordinal doubles as the saved byte key, so
 * reordering the constants changes what stored keys mean.
 */
package sonar.fluxnetworks.api;

import net.minecraft.network.chat.Component;

/** A player's rank on a network; members are sorted by ordinal. */
public enum AccessLevel {
    OWNER(0xAA00AA),
    ADMIN(0x66CCFF),
    USER(0x55FF55),
    BLOCKED(0x808080),
    SUPER_ADMIN(0xFFAA00);

    public static final AccessLevel[] VALUES = values();

    private final int mColor;

    AccessLevel(int color) {
        mColor = color;
    }

    public byte getKey() {
        return (byte) ordinal();
    }

    public static AccessLevel fromKey(byte key) {
        // Out-of-range keys, e.g. -1 or 5, fall back to BLOCKED.
        return key >= 0 && key < VALUES.length ? VALUES[key] : BLOCKED;
    }

    public boolean canEdit() {
        // USER and BLOCKED can neither edit nor delete; ADMIN can edit but not delete.
        return this == OWNER || this == ADMIN || this == SUPER_ADMIN;
    }

    public boolean canDelete() {
        return this == OWNER || this == SUPER_ADMIN;
    }

    public int getColor() {
        return mColor;
    }

    public Component getName() {
        return Component.translatable("fluxnetworks.access." + name().toLowerCase());
    }
}
