/*
 * Measures energy moving from a plug through a network into a storage and two points, each point
 * feeding a sink block above it. SINK blocks expose a Sink looked up by position in the static
 * SINKS map. feed pushes 1000 into the plug from its west side and runs one tick. round returns
 * how much each sink gained during one feed.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.util.EnergyUtils;
import sonar.fluxnetworks.register.FluxRegistry;

class EnergyTest extends ServerTest {

    /** A block taking any energy offered, counted per position. */
    static final Block SINK = new Block(BlockBehaviour.Properties.of());
    /**
     * Static and shared, so the test clears it before placing sinks.
     */
    static final Map<BlockPos, Sink> SINKS = new HashMap<>();

    static {
        // A position with no Sink in the map yields no handler.
        new RegisterCapabilitiesEvent().registerBlock(Capabilities.Energy.BLOCK,
                (level, pos, state, be, side) -> SINKS.get(pos), SINK);
    }

    /**
     * A transactional counter: updateSnapshots before each change lets an aborted transaction
     * restore got through revertToSnapshot.
     */
    static class Sink extends SnapshotJournal<Long> implements EnergyHandler {
        long got;

        public long getAmountAsLong() {
            return got;
        }

        public long getCapacityAsLong() {
            // The sink is never full, so it never caps what a point pushes; extract gives nothing
            // back.
            return Long.MAX_VALUE;
        }

        public int insert(int amount, TransactionContext tx) {
            updateSnapshots(tx);
            got += amount;
            return amount;
        }

        public int extract(int amount, TransactionContext tx) {
            return 0;
        }

        protected Long createSnapshot() {
            return got;
        }

        protected void revertToSnapshot(Long s) {
            got = s;
        }
    }

    final BlockPos plug = a, storage = b, pointA = new BlockPos(4, 64, 0), pointB = new BlockPos(6, 64, 0);

    /** A generator pushes up to 1000 into the plug, then one tick runs; returns what the plug took. */
    long feed() {
        long in = EnergyUtils.insert(level.getCapability(Capabilities.Energy.BLOCK, plug, Direction.WEST), 1000, false);
        tick(1);
        return in;
    }

    /** Feeds once and returns what each point's sink got in that tick. */
    long[] round() {
        Sink sa = SINKS.get(pointA.above()), sb = SINKS.get(pointB.above());
        // Baselines are read before feeding, so the result covers this tick only, whatever earlier
        // totals were.
        long ga = sa.got, gb = sb.got;
        assertEquals(1000, feed());
        return new long[] {sa.got - ga, sb.got - gb};
    }

    @Test
    void plugFillsStorageAndFeedsPointsByPrioritySurgeAndLimits() {
        SINKS.clear();
        ServerPlayer p = join("owner");
        place(p, FluxRegistry.FLUX_PLUG_ITEM, plug);
        place(p, FluxRegistry.BASIC_FLUX_STORAGE_ITEM, storage);
        int id = create(p, plug, "grid", 0, "");
        assertEquals(-1, link(p, storage, id, ""));

        // 100 ticks of 1000 in: all of it goes to the storage; one history sample is taken
        for (int i = 0; i < 100; i++) {
            assertEquals(1000, feed());
        }
        TileFluxDevice st = (TileFluxDevice) level.getBlockEntity(storage);
        // 100 feeds of 1000 each: 100 × 1000 = 100,000 in the storage.
        assertEquals(100_000, st.getTransferBuffer());
        use(p, plug);
        act(p, "request", tag("network", id, "type", (byte) 24));
        CompoundTag stats = update(p, 24);
        assertEquals(1, stats.getIntOr("plugs", 0));
        assertEquals(1, stats.getIntOr("storages", 0));
        assertEquals(1000, stats.getLongOr("input", 0));
        assertEquals(100_000, stats.getLongOr("energy", 0));
        assertEquals(FluxConfig.basicCapacity, stats.getLongOr("capacity", 0));
        long[] history = stats.getLongArray("history").orElseThrow();
        assertEquals(12, history.length);
        // The newest of the 12 history samples holds the 1000 per tick input.
        assertEquals(1000, history[11]);

        // Two points with sinks: the storage gives back all it has, to the higher priority first
        for (BlockPos point : new BlockPos[] {pointA, pointB}) {
            place(p, FluxRegistry.FLUX_POINT_ITEM, point);
            level.setBlockAndUpdate(point.above(), SINK.defaultBlockState());
            SINKS.put(point.above(), new Sink());
            assertEquals(-1, link(p, point, id, ""));
        }
        edit(p, pointA, tag("priority", 10));
        // Priority 10 puts pointA first. It gets the storage's 100,000 plus that tick's 1000
        // input, 101,000 in all, and pointB gets nothing.
        assertArrayEquals(new long[] {101_000, 0}, round());
        assertEquals(0, st.getTransferBuffer());
        assertEquals(2, net(id).getStatistics().fluxPointCount);
        assertEquals(101_000, net(id).getStatistics().energyOutput);

        // Supply short: priority, then surge mode beats priority, limit caps, disableLimit lifts it
        assertArrayEquals(new long[] {1000, 0}, round());
        edit(p, pointB, tag("surgeMode", true));
        // Surge mode on pointB outranks pointA's priority, so pointB takes all 1000.
        assertArrayEquals(new long[] {0, 1000}, round());
        edit(p, pointB, tag("limit", 300L));
        // pointB's limit of 300 leaves 1000 − 300 = 700 for pointA.
        assertArrayEquals(new long[] {700, 300}, round());
        edit(p, pointB, tag("disableLimit", true));
        // disableLimit ignores the 300 limit, so pointB takes all 1000 again.
        assertArrayEquals(new long[] {0, 1000}, round());

        // The plug's own limit caps what it takes in per tick
        edit(p, plug, tag("limit", 500L));
        // The plug's limit of 500 halves the 1000 offered, and the network's input statistic shows
        // the same 500.
        assertEquals(500, feed());
        assertEquals(500, net(id).getStatistics().energyInput);
    }
}
