// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.chat;

/** Styled text: its own contents (literal or translated) followed by its siblings. */
public interface Component extends FormattedText {
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Text looked up in the current Language; %s, %d and %1$s take args (Components keep their style). */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
