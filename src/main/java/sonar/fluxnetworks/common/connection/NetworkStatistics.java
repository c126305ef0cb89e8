/*
 * Holds one network's device counts, energy totals and a rolling energy history.
 * ServerFluxNetwork.updateStatistics clears and refills the counts and totals each tick and then
 * calls onEndTick, which takes a sample every SAMPLE_TICKS calls. writeTag and readTag carry every
 * field through a compound tag. readTag accepts missing keys and history arrays of any length.
 */
package sonar.fluxnetworks.common.connection;

import net.minecraft.nbt.CompoundTag;

/** Figures of one network, refreshed by the server every tick and sent as network tag type 24. */
public class NetworkStatistics {

    /** One history sample every 5 seconds, 12 kept: the last minute of energy change. */
    public static final int HISTORY = 12;
    /**
     * 100 ticks is 5 seconds at 20 ticks a second; 12 samples of 100 ticks cover 1200 ticks, one
     * minute.
     */
    private static final int SAMPLE_TICKS = 100;

    public int fluxPlugCount;
    public int fluxPointCount;
    public int fluxStorageCount;
    public int fluxControllerCount;
    public long energyInput;
    public long energyOutput;
    public long totalBuffer;
    public long totalEnergy;
    public long totalCapacity;
    /**
     * Mean tick time of the network's transfer in microseconds over the last sample window.
     */
    public int averageTickMicro;
    /** Oldest first; always {@link #HISTORY} samples. */
    public long[] energyChange = new long[HISTORY];

    /**
     * Nanoseconds summed since the last sample; cleared at each sample.
     */
    private long mTickNanos;
    /**
     * Calls counted since creation; only its remainder modulo SAMPLE_TICKS matters.
     */
    private int mTicks;

    /** Called by the server network once per tick after the transfer. */
    void onEndTick(long tickNanos) {
        mTickNanos += tickNanos;
        // The pre-increment makes the 100th, 200th and later calls take a sample.
        if (++mTicks % SAMPLE_TICKS == 0) {
            // For example, 100 ticks that took 5,000,000 ns in all give 5,000,000 / 100 / 1000 =
            // 50 µs.
            averageTickMicro = (int) (mTickNanos / SAMPLE_TICKS / 1000);
            mTickNanos = 0;
            // Shifts every sample one place left, dropping the oldest at index 0.
            System.arraycopy(energyChange, 1, energyChange, 0, HISTORY - 1);
            // The sample is the energy input of this one tick, not a sum over the window.
            energyChange[HISTORY - 1] = energyInput;
        }
    }

    public void writeTag(CompoundTag tag) {
        tag.putInt("plugs", fluxPlugCount);
        tag.putInt("points", fluxPointCount);
        tag.putInt("controllers", fluxControllerCount);
        tag.putInt("storages", fluxStorageCount);
        tag.putLong("input", energyInput);
        tag.putLong("output", energyOutput);
        tag.putLong("buffer", totalBuffer);
        tag.putLong("energy", totalEnergy);
        tag.putLong("capacity", totalCapacity);
        tag.putInt("tick", averageTickMicro);
        tag.putLongArray("history", energyChange);
    }

    public void readTag(CompoundTag tag) {
        fluxPlugCount = tag.getIntOr("plugs", 0);
        fluxPointCount = tag.getIntOr("points", 0);
        fluxControllerCount = tag.getIntOr("controllers", 0);
        fluxStorageCount = tag.getIntOr("storages", 0);
        energyInput = tag.getLongOr("input", 0);
        energyOutput = tag.getLongOr("output", 0);
        totalBuffer = tag.getLongOr("buffer", 0);
        totalEnergy = tag.getLongOr("energy", 0);
        totalCapacity = tag.getLongOr("capacity", 0);
        averageTickMicro = tag.getIntOr("tick", 0);
        long[] history = tag.getLongArray("history").orElse(new long[0]);
        // Padded with zeros at the front or cut to the last samples, so pages may rely on the size.
        energyChange = new long[HISTORY];
        // A history of 15 gives n = 12 and copies from index 3, keeping the newest 12. A history
        // of 4 fills indices 8 to 11 and leaves 0 to 7 at zero.
        int n = Math.min(HISTORY, history.length);
        System.arraycopy(history, history.length - n, energyChange, HISTORY - n, n);
    }
}
