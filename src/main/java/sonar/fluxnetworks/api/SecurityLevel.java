/*
 * Lists how open a network is to non-members and stores it as an ordinal byte; under PUBLIC,
 * FluxNetwork.getPlayerAccess ranks non-members as USER.
 */
package sonar.fluxnetworks.api;

import net.minecraft.network.chat.Component;

public enum SecurityLevel {
    PUBLIC,
    ENCRYPTED,
    PRIVATE;

    public static final SecurityLevel[] VALUES = values();

    public byte getId() {
        return (byte) ordinal();
    }

    /** Unknown ids fall back to PRIVATE, the safest level. */
    public static SecurityLevel fromId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : PRIVATE;
    }

    public Component getName() {
        return Component.translatable("fluxnetworks.security." + name().toLowerCase());
    }
}
