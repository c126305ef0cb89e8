// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    /**
     * Declares no CommandSyntaxException, unlike Brigadier's Command.run, which may throw it.
     */
    int run(CommandContext<S> context);
}
