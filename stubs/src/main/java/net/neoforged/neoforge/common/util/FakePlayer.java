// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player that is never in the player list and has no connection. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        // NeoForge's FakePlayer also installs a connection handler that drops outgoing packets;
        // this stub sets none, so PacketDistributor.sendToPlayer skips fake players through its
        // null check.
        super(level.getServer(), level, profile);
    }
}
