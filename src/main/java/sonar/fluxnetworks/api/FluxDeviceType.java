/*
 * Names the four device kinds, each with a translation key and a colour, and maps them to and from
 * a byte id that is the ordinal.
 */
package sonar.fluxnetworks.api;

public enum FluxDeviceType {
    PLUG("fluxnetworks.device.plug", 0x609732),
    POINT("fluxnetworks.device.point", 0xAA3939),
    STORAGE("fluxnetworks.device.storage", 0x295E8A),
    CONTROLLER("fluxnetworks.device.controller", 0xAA6F39);

    public static final FluxDeviceType[] VALUES = values();

    public final String mKey;
    public final int mColor;

    FluxDeviceType(String key, int color) {
        mKey = key;
        mColor = color;
    }

    public byte getId() {
        return (byte) ordinal();
    }

    public static FluxDeviceType fromId(int id) {
        // Wraps any int into range instead of failing: with four types, 5 gives POINT and -1 gives
        // CONTROLLER.
        return VALUES[Math.floorMod(id, VALUES.length)];
    }

    public boolean isPlug() {
        return this == PLUG;
    }

    public boolean isStorage() {
        return this == STORAGE;
    }

    public boolean isController() {
        return this == CONTROLLER;
    }
}
