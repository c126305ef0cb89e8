// Stand-in for the host (Brigadier): plain replacement, only the members the project calls.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource, String getInput) {
}
