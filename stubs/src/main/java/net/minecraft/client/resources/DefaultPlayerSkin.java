// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.resources;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    /**
     * Four colour-only skins, where Minecraft has textured default skins.
     */
    private static final List<PlayerSkin> SKINS = List.of(new PlayerSkin(0xFFC69680, 0xFF3B2A1E, 0xFF4A6EC8),
            new PlayerSkin(0xFFE0B090, 0xFFD8B048, 0xFF3C8A50), new PlayerSkin(0xFF8A5A40, 0xFF1A1A1A, 0xFF5A3A20),
            new PlayerSkin(0xFFF0C8A8, 0xFFA04020, 0xFF3060A0));

    private DefaultPlayerSkin() {
    }

    /** One of the default skins, always the same for a UUID. */
    public static PlayerSkin get(UUID id) {
        return SKINS.get(Math.floorMod(id.hashCode(), SKINS.size()));
    }
}
