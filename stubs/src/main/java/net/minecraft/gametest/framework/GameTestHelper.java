// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** A running test: positions relative to its origin, delayed tasks, success flag. */
public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Scheduled> scheduled = new ArrayList<>();
    final List<ServerPlayer> mockPlayers = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public long getTick() {
        return tick;
    }

    public BlockPos absolutePos(BlockPos relative) {
        return origin.offset(relative.getX(), relative.getY(), relative.getZ());
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        level.setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos relative, Class<T> type) {
        BlockEntity be = level.getBlockEntity(absolutePos(relative));
        if (!type.isInstance(be)) {
            throw assertionException("test.error.expected_block_entity", type.getSimpleName(), relative.toShortString());
        }
        return type.cast(be);
    }

    /** Runs the task this many ticks from now. */
    public void runAfterDelay(long delay, Runnable task) {
        scheduled.add(new Scheduled(tick + delay, task));
    }

    public GameTestAssertException assertionException(String key, Object... args) {
        // Key and arguments are joined as plain text, not translated as Minecraft does.
        StringBuilder message = new StringBuilder(key);
        for (int i = 0; i < args.length; i++) {
            message.append(i == 0 ? ": " : ", ").append(args[i]);
        }
        return new GameTestAssertException(message.toString());
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    /** A new player standing at the test origin, joined to the player list with a connection. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "test-mock-player"));
        Vec3 at = origin.getCenter();
        player.setPos(at.x, at.y, at.z);
        mockPlayers.add(player);
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Advances one tick and runs the tasks now due, stopping once the test succeeded. */
    void tick() {
        tick++;
        for (Scheduled s : new ArrayList<>(scheduled)) {
            if (succeeded) {
                return;
            }
            if (s.at() <= tick) {
                scheduled.remove(s);
                s.task().run();
            }
        }
    }

    private record Scheduled(long at, Runnable task) {
    }
}
