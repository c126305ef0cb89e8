// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

/** The client's copy of a level, filled by what the server sends. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final List<Player> players = new CopyOnWriteArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Stand-in for the block update packets: copies the server's block at pos and its block entity's update tag. */
    public void receiveBlock(Level server, BlockPos pos) {
        BlockState state = server.getBlockState(pos);
        if (getBlockState(pos) != state) {
            setBlock(pos, state, Block.UPDATE_ALL);
        }
        BlockEntity source = server.getBlockEntity(pos);
        BlockEntity target = getBlockEntity(pos);
        if (source != null && target != null) {
            target.handleUpdateTag(new TagValueInput(source.getUpdateTag().copy()));
        }
    }

    @Override
    public List<Player> players() {
        return players;
    }
}
