// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A sequence of styled code points, handed one by one to a sink. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Receives one code point at its char index in the sequence; returns false to stop. */
    @FunctionalInterface
    interface Sink {
        boolean accept(int index, Style style, int codePoint);
    }

    /** Feeds every code point in order; false when the sink stopped. */
    boolean accept(Sink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) {
                    return false;
                }
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
