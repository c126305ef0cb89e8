// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

/** A node that reads a value instead of matching a word. */
public class RequiredArgumentBuilder<S, T> extends LiteralArgumentBuilder<S> {
    final String name;
    final ArgumentType<T> type;

    protected RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
}
