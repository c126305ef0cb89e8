// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

/** A literal word of a command; it also serves as the node of the dispatcher's tree. */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private final List<RequiredArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        if (child instanceof RequiredArgumentBuilder<S, ?> argument) {
            arguments.add(argument);
        } else {
            // A repeated literal replaces the earlier one; Brigadier merges their children and
            // commands.
            children.put(child.literal, child);
        }
        return this;
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /** Follows words[index..] down the tree and runs the command reached. */
    public int run(String[] words, int index, S source, String input, Map<String, Object> values) {
        if (index == words.length && command != null) {
            return command.run(new CommandContext<>(source, input, values));
        }
        LiteralArgumentBuilder<S> child = index < words.length ? children.get(words[index]) : null;
        if (child != null && child.requirement.test(source)) {
            return child.run(words, index + 1, source, input, values);
        }
        // Takes the first argument that fits and is permitted, never trying the next if its
        // subtree fails; Brigadier tries each candidate.
        for (RequiredArgumentBuilder<S, ?> argument : arguments) {
            if (index + argument.type.size() <= words.length && argument.requirement.test(source)) {
                Map<String, Object> next = new HashMap<>(values);
                next.put(argument.name, argument.type.parse(words, index));
                return argument.run(words, index + argument.type.size(), source, input, next);
            }
        }
        throw new IllegalArgumentException("Unknown or incomplete command: " + input);
    }
}
