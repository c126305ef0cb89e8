// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft;

import javax.annotation.Nullable;

/** Text colours plus bold. */
public enum ChatFormatting {
    GRAY(0xAAAAAA), BLUE(0x5555FF),
    BOLD(null);

    @Nullable
    private final Integer color;

    ChatFormatting(@Nullable Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }
}
