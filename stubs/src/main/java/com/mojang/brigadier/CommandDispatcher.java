// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Literal-only commands: "a b c" walks the words down the tree and runs the last node's command. */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the command; throws IllegalArgumentException when it is unknown or not permitted. */
    public int execute(String input, S source) {
        // Splits on spaces only; Brigadier's reader also parses quoted strings.
        return root.run(input.trim().split(" +"), 0, source, input, java.util.Map.of());
    }
}
