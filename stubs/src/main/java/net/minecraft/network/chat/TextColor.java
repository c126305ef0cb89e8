// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.chat;

/** An RGB text colour (no alpha). */
public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public int getValue() {
        return value;
    }
}
