// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;

/** The client's copy of a level, filled by what the server sends. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final List<Player> players = new CopyOnWriteArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public List<Player> players() {
        return players;
    }
}
