// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.chat;

import java.util.List;

/** Text made of styled pieces. */
@FunctionalInterface
public interface FormattedText {
    /** Receives one styled piece; returns false to stop the visit. */
    @FunctionalInterface
    interface Sink {
        /**
         * Minecraft's FormattedText visits through consumers that return Optional and stop on the
         * first present value, rather than through this boolean sink.
         */
        boolean accept(Style style, String text);
    }

    /** Feeds every piece in order, styles resolved against base; false when the sink stopped. */
    boolean visit(Style base, Sink sink);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit(Style.EMPTY, (style, text) -> {
            sb.append(text);
            return true;
        });
        return sb.toString();
    }

    static FormattedText of(String text) {
        return of(text, Style.EMPTY);
    }

    static FormattedText of(String text, Style style) {
        return (base, sink) -> text.isEmpty() || sink.accept(style.applyTo(base), text);
    }

    static FormattedText composite(FormattedText... parts) {
        return composite(List.of(parts));
    }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return (base, sink) -> {
            for (FormattedText part : parts) {
                if (!part.visit(base, sink)) {
                    return false;
                }
            }
            return true;
        };
    }
}
