// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S getSource, String getInput, Map<String, Object> arguments) {

    public <V> V getArgument(String name, Class<V> type) {
        // A missing name gives null here, unlike Brigadier, which throws IllegalArgumentException.
        return type.cast(arguments.get(name));
    }
}
