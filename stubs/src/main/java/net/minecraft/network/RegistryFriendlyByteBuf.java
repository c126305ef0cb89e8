// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Unlike Minecraft's, this takes no registry access and carries none.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
