// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier.arguments;

/** Reads an argument's value from {@link #size()} words of the command. */
public interface ArgumentType<T> {

    /**
     * Reads from split words; Brigadier parses from a StringReader.
     */
    T parse(String[] words, int index);

    default int size() {
        return 1;
    }
}
