// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server: the sender. */
    Player player();

    /** Handlers already run on the game thread in the stand-in, so the work runs right away. */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
