// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A payload sent over a custom channel, named by its type's id. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
