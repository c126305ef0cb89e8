// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player or the server itself. */
public class CommandSourceStack {
    @Nullable
    private final ServerPlayer player;

    public CommandSourceStack(@Nullable ServerPlayer player) {
        this.player = player;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * broadcast is ignored and a server source hears nothing, while Minecraft can echo to
     * operators and the console.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        if (player != null) {
            player.sendSystemMessage(message.get());
        }
    }

    public void sendFailure(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
