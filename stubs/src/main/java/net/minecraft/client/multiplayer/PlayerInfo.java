// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

/** A player listed by the server the client is connected to. */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public PlayerSkin getSkin() {
        // Always the default skin; Minecraft fetches the profile's own skin.
        return DefaultPlayerSkin.get(profile.id());
    }
}
