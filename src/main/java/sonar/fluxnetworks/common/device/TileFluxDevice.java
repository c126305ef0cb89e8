/*
 * Base block entity of every flux device. It keeps the player settings, the link to a network, and
 * the buffer and change counters that ServerFluxNetwork reads and changes during transfer. onLoad
 * rejoins the saved network id, connect and disconnect move the device between networks,
 * onChunkUnloaded keeps it listed as unloaded, and setRemoved takes a broken device out. Settings
 * come through readCustomTag type 19 from the save, the item components or a player; clients get
 * them from the update tag, and players with the screen open get live values every 10 ticks. Chunk
 * forcing follows both the connection and the setting.
 */
package sonar.fluxnetworks.common.device;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import sonar.fluxnetworks.FluxConfig;
import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.api.IFluxDevice;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.connection.ServerFluxNetwork;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.common.util.EnergyUtils;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.network.ServerHandler;
import sonar.fluxnetworks.register.FluxRegistry;

/** The block entity of every flux device: its settings, its network link and its part of the transfer. */
public abstract class TileFluxDevice extends BlockEntity implements IFluxDevice {

    /** Tint of a device without a network, on the client. */
    public static final int INVALID_CLIENT_COLOR = 0xB2B2B2;

    private final FluxDeviceType mDeviceType;

    /**
     * -1 means no network. The id is saved, and onLoad turns it back into mNetwork.
     */
    private int mNetworkID = -1;
    /**
     * Holds the INVALID network when unconnected rather than null, so callers need no null check.
     */
    private FluxNetwork mNetwork = FluxNetwork.INVALID;
    /**
     * NIL means no owner; canPlayerAccess then admits anyone while the device has no network.
     */
    private UUID mOwnerUUID = FluxUtils.NIL_UUID;
    private String mCustomName = "";
    private int mPriority;
    /**
     * Starts at the highest allowed value; readCustomTag keeps it within 0 to
     * getMaxTransferLimit().
     */
    private long mLimit;
    private boolean mSurgeMode;
    private boolean mDisableLimit;
    private boolean mForcedLoading;

    /** Plug buffer or stored energy of a storage. */
    protected long mBuffer;
    /** Last cycle's net change: input of a plug, minus the output of a point, in minus out of a storage. */
    protected long mChange;
    /** Energy a plug took in since the last cycle. */
    protected long mReceived;

    /**
     * Set when the chunk unloads, which comes before setRemoved, so setRemoved can tell an unload
     * from a broken block.
     */
    private boolean mChunkUnloading;
    /**
     * Players with this device's screen open; syncToClients prunes players who left.
     */
    private final Set<ServerPlayer> mViewers = new HashSet<>();

    /** Network colour for the block tint, client side. */
    public int mClientColor = INVALID_CLIENT_COLOR;

    protected TileFluxDevice(BlockEntityType<?> type, BlockPos pos, BlockState state, FluxDeviceType deviceType) {
        super(type, pos, state);
        mDeviceType = deviceType;
        mLimit = getMaxTransferLimit();
    }

    // ----- network link -----

    @Override
    public void onLoad() {
        super.onLoad();
        // Only on the server, only with a saved id, and only when not already linked, since
        // applyImplicitComponents may have connected the device before it loads.
        if (level instanceof ServerLevel && mNetworkID != -1 && !(mNetwork instanceof ServerFluxNetwork)) {
            FluxNetwork network = FluxNetworkData.getNetwork(mNetworkID);
            if (network instanceof ServerFluxNetwork s) {
                mNetwork = s;
                s.addDevice(this);
            } else {
                // The saved network no longer exists, so the id is forgotten; updateForcedChunk
                // below then releases the chunk, as mNetwork is still invalid.
                mNetworkID = -1;
            }
            updateForcedChunk();
        }
    }

    public FluxNetwork getNetwork() {
        return mNetwork;
    }

    @Override
    public int getNetworkID() {
        return mNetworkID;
    }

    /** Joins the network, leaving the old one; false when it can't (already there, or a second controller). */
    public boolean connect(FluxNetwork network) {
        // Reached for the current network or a non-server one. An invalid network disconnects and
        // counts as success; the same valid network returns false.
        if (network == mNetwork || !(network instanceof ServerFluxNetwork s)) {
            if (!network.isValid()) {
                disconnect();
                return true;
            }
            return false;
        }
        // A network takes one controller at most.
        if (mDeviceType.isController() && s.hasController()) {
            return false;
        }
        // The old network must drop this device before mNetwork is replaced; afterwards the old
        // one could no longer be found.
        leaveNetwork();
        mNetwork = s;
        mNetworkID = s.getNetworkID();
        s.addDevice(this);
        // Runs after mNetwork is set, since it reads mNetwork's validity.
        updateForcedChunk();
        setChanged();
        sendBlockUpdate();
        return true;
    }

    public void disconnect() {
        // Disconnecting a device with no network does nothing, so no chunk update or save is
        // triggered.
        if (mNetwork.isValid()) {
            leaveNetwork();
            mNetwork = FluxNetwork.INVALID;
            mNetworkID = -1;
            updateForcedChunk();
            setChanged();
            sendBlockUpdate();
        }
    }

    /**
     * Only a server network keeps a device map to remove from.
     */
    private void leaveNetwork() {
        if (mNetwork instanceof ServerFluxNetwork s) {
            s.removeDevice(this);
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        // Set before calling the network so setRemoved, which runs after an unload, skips leaving
        // the network.
        mChunkUnloading = true;
        if (mNetwork instanceof ServerFluxNetwork s) {
            s.onDeviceUnloaded(this);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // A broken device leaves its network and frees its chunk; an unloaded one stays listed.
        if (!mChunkUnloading && level instanceof ServerLevel) {
            leaveNetwork();
            // Clearing the setting is needed because mNetwork stays valid after leaveNetwork;
            // otherwise updateForcedChunk would keep the chunk forced.
            mForcedLoading = false;
            updateForcedChunk();
        }
        mViewers.clear();
    }

    /** Keeps the chunk loaded while the device is connected and asks for it, if the config allows. */
    private void updateForcedChunk() {
        if (level instanceof ServerLevel server) {
            boolean force = isForcedLoading() && mNetwork.isValid();
            // Block to chunk coordinates by an arithmetic shift: x = 37 gives 2, x = -1 gives -1.
            server.setChunkForced(worldPosition.getX() >> 4, worldPosition.getZ() >> 4, force);
        }
    }

    public void setOwnerUUID(UUID owner) {
        mOwnerUUID = owner;
        setChanged();
    }

    /** The owner and network members pass; without a network only the owner (and super admins) may use it. */
    public boolean canPlayerAccess(Player player) {
        // The owner always passes. Others are judged by the network when there is one; without a
        // network a NIL owner admits everyone.
        if (mNetwork.isValid() && !mOwnerUUID.equals(player.getUUID())) {
            return mNetwork.canPlayerAccess(player);
        }
        return mOwnerUUID.equals(FluxUtils.NIL_UUID) || mOwnerUUID.equals(player.getUUID())
                || FluxPlayer.isPlayerSuperAdmin(player);
    }

    // ----- screen -----

    public void onPlayerInteract(ServerPlayer player) {
        // Registers the view and the viewer, then sends the network's basic values before the
        // screen packet, so the client has them when the screen opens.
        ServerHandler.setView(player, FluxNet.OpenScreen.DEVICE, worldPosition);
        mViewers.add(player);
        if (mNetwork.isValid()) {
            FluxNet.send(player, FluxNet.updateNetwork(mNetwork, FluxNetwork.NBT_BASIC));
        }
        FluxNet.send(player, new FluxNet.OpenScreen(FluxNet.OpenScreen.DEVICE, worldPosition, getUpdateTag()));
    }

    public void onPlayerClosed(ServerPlayer player) {
        mViewers.remove(player);
    }

    /** Block-entity ticker: live values to the players that have this device open. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TileFluxDevice device) {
        // Every 10 ticks of game time, two syncs a second; every device syncs on the same ticks.
        if (level.getGameTime() % 10 == 0) {
            device.syncToClients();
        }
    }

    protected void syncToClients() {
        if (!mViewers.isEmpty()) {
            // Drops players who were removed or went to another level before the packet goes out.
            mViewers.removeIf(p -> p.isRemoved() || p.level() != level);
            FluxNet.DeviceSync sync = new FluxNet.DeviceSync(worldPosition, mChange, mBuffer);
            mViewers.forEach(p -> FluxNet.send(p, sync));
        }
    }

    /** Tells the clients tracking this block to read its update tag again (settings, network colour). */
    public void sendBlockUpdate() {
        if (level != null && !level.isClientSide()) {
            // The same state is passed as old and new with UPDATE_CLIENTS only to resend the block
            // entity data; the block itself does not change.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // ----- settings -----

    /** Type 19 reads the settings; only the keys present change. */
    public void readCustomTag(CompoundTag tag, byte type) {
        // Other types are ignored, so a mismatched packet changes nothing.
        if (type != 19) {
            return;
        }
        if (tag.contains("customName")) {
            mCustomName = tag.getStringOr("customName", "");
        }
        if (tag.contains("priority")) {
            // Out-of-range values are clamped: 12000 becomes 9999, -20000 becomes -9999.
            mPriority = Mth.clamp(tag.getIntOr("priority", 0), -9999, 9999);
        }
        if (tag.contains("limit")) {
            // A negative limit becomes 0, and one above the device's maximum becomes that maximum.
            mLimit = Mth.clamp(tag.getLongOr("limit", 0), 0, getMaxTransferLimit());
        }
        if (tag.contains("surgeMode")) {
            mSurgeMode = tag.getBooleanOr("surgeMode", false);
        }
        if (tag.contains("disableLimit")) {
            mDisableLimit = tag.getBooleanOr("disableLimit", false);
        }
        if (tag.contains("forcedLoading")) {
            mForcedLoading = tag.getBooleanOr("forcedLoading", false);
            // Chunk forcing is applied at once; the other settings are read again by the next
            // transfer.
            updateForcedChunk();
        }
        // Runs even when the tag has none of the keys. When no level is set yet, as during
        // loading, the level checks in these calls make them do nothing.
        setChanged();
        sendBlockUpdate();
    }

    private void writeSettings(CompoundTag tag) {
        tag.putString("customName", mCustomName);
        tag.putInt("priority", mPriority);
        tag.putLong("limit", mLimit);
        tag.putBoolean("surgeMode", mSurgeMode);
        tag.putBoolean("disableLimit", mDisableLimit);
        tag.putBoolean("forcedLoading", mForcedLoading);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        CompoundTag tag = new CompoundTag();
        writeSettings(tag);
        // Network id, owner and buffer are saved beside the settings in one "flux" compound.
        tag.putInt("networkID", mNetworkID);
        tag.store("owner", UUIDUtil.CODEC, mOwnerUUID);
        tag.putLong("buffer", mBuffer);
        output.store("flux", CompoundTag.CODEC, tag);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        input.read("flux", CompoundTag.CODEC).ifPresent(tag -> {
            // Settings go through the same clamping as player edits.
            readCustomTag(tag, (byte) 19);
            mNetworkID = tag.getIntOr("networkID", -1);
            mOwnerUUID = tag.read("owner", UUIDUtil.CODEC).orElse(FluxUtils.NIL_UUID);
            mBuffer = tag.getLongOr("buffer", 0);
        });
    }

    /** What clients see: the settings (chunk loading as it takes effect), buffer, network id and colour. */
    @Override
    public CompoundTag getUpdateTag() {
        CompoundTag tag = new CompoundTag();
        writeSettings(tag);
        // Overwrites the stored flag with the effective value, which is false while the config
        // disables chunk loading.
        tag.putBoolean("forcedLoading", isForcedLoading());
        tag.putInt("networkID", mNetworkID);
        tag.putLong("buffer", mBuffer);
        tag.putLong("change", mChange);
        // -1 tells the client there is no network, and handleUpdateTag then uses the grey tint.
        tag.putInt("color", mNetwork.isValid() ? mNetwork.getNetworkColor() : -1);
        return tag;
    }

    /** Client: applies what {@link #getUpdateTag()} sent. */
    @Override
    public void handleUpdateTag(ValueInput input) {
        // A missing key keeps the current value, so a partial tag changes only what it holds.
        mCustomName = input.getStringOr("customName", mCustomName);
        mPriority = input.getIntOr("priority", mPriority);
        mLimit = input.getLongOr("limit", mLimit);
        mSurgeMode = input.getBooleanOr("surgeMode", mSurgeMode);
        mDisableLimit = input.getBooleanOr("disableLimit", mDisableLimit);
        mForcedLoading = input.getBooleanOr("forcedLoading", mForcedLoading);
        mNetworkID = input.getIntOr("networkID", mNetworkID);
        setClientValues(input.getLongOr("change", mChange), input.getLongOr("buffer", mBuffer));
        int color = input.getIntOr("color", -1);
        mClientColor = color == -1 ? INVALID_CLIENT_COLOR : FluxUtils.getModifiedColor(color, 1.1F);
    }

    public void readUpdateTag(CompoundTag tag) {
        handleUpdateTag(new TagValueInput(tag));
    }

    /** Client: the live values of DeviceSync and StorageEnergy. */
    public void setClientValues(long change, long buffer) {
        mChange = change;
        mBuffer = buffer;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        CompoundTag tag = new CompoundTag();
        writeSettings(tag);
        tag.putInt("networkID", mNetworkID);
        // The buffer is written only when positive, under "energy" for storages and "buffer"
        // otherwise; applyImplicitComponents reads the same key.
        if (mBuffer > 0) {
            tag.putLong(this instanceof TileFluxStorage ? "energy" : "buffer", mBuffer);
        }
        builder.set(FluxRegistry.FLUX_DATA.get(), tag);
    }

    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        CompoundTag tag = components.get(FluxRegistry.FLUX_DATA.get());
        if (tag == null) {
            return;
        }
        readCustomTag(tag, (byte) 19);
        // Capped at the device's maximum limit, so an item never places more than that.
        mBuffer = Math.min(tag.getLongOr(this instanceof TileFluxStorage ? "energy" : "buffer", 0),
                getMaxTransferLimit());
        FluxNetwork network = FluxNetworkData.getNetwork(tag.getIntOr("networkID", -1));
        // Reconnects only on the server and only to a network that still exists; connect refuses a
        // second controller.
        if (network.isValid() && level instanceof ServerLevel) {
            connect(network);
        }
    }

    // ----- IFluxDevice -----

    @Override
    public GlobalPos getGlobalPos() {
        // With no level yet, the position is given the overworld dimension.
        return GlobalPos.of(level == null ? Level.OVERWORLD : level.dimension(), worldPosition);
    }

    @Override
    public FluxDeviceType getDeviceType() {
        return mDeviceType;
    }

    @Override
    public String getCustomName() {
        return mCustomName;
    }

    @Override
    public int getRawPriority() {
        return mPriority;
    }

    @Override
    public long getRawLimit() {
        return mLimit;
    }

    @Override
    public boolean getSurgeMode() {
        return mSurgeMode;
    }

    @Override
    public boolean getDisableLimit() {
        return mDisableLimit;
    }

    @Override
    public boolean isForcedLoading() {
        // The config switch overrides the player's setting.
        return mForcedLoading && FluxConfig.enableChunkLoading;
    }

    @Override
    public boolean isChunkLoaded() {
        // A listed device counts as loaded until its block entity is removed.
        return !isRemoved();
    }

    @Override
    public long getTransferChange() {
        return mChange;
    }

    public long getTransferBuffer() {
        return mBuffer;
    }

    /** The most the limit setting may be: the device's own capacity or transfer cap. */
    public long getMaxTransferLimit() {
        return FluxConfig.defaultLimit;
    }

    @Override
    public ItemStack getDisplayStack() {
        return new ItemStack(getBlockState().getBlock().asItem());
    }

    // ----- transfer, driven by ServerFluxNetwork -----

    /** Surge mode comes before any priority. */
    public int getLogicPriority() {
        // All surge devices share Integer.MAX_VALUE, so among them map order decides.
        return mSurgeMode ? Integer.MAX_VALUE : mPriority;
    }

    /** Energy per tick this device may move. */
    public long getLogicLimit() {
        // Long.MAX_VALUE makes every Math.min against this limit a no-op.
        return mDisableLimit ? Long.MAX_VALUE : mLimit;
    }

    public void onCycleStart() {
        // The cycle's change starts at what was received since the last cycle; removals and sends
        // then subtract, and mReceived starts collecting for the next cycle.
        mChange = mReceived;
        mReceived = 0;
    }

    /** Takes up to {@code amount} out of the buffer; returns what was taken. */
    public long removeEnergy(long amount) {
        long removed = Math.min(amount, mBuffer);
        mBuffer -= removed;
        // A plug's change stays its input; for other devices the energy taken out lowers the
        // change.
        if (!mDeviceType.isPlug()) {
            mChange -= removed;
        }
        return removed;
    }

    /** A point pushes energy into the blocks around it; returns what they accepted. */
    public long sendToNeighbours(long amount) {
        // Delivers nothing here; device types that deliver override it, as TileFluxController
        // does.
        return 0;
    }

    /** Inserts into each loaded neighbour that is not a flux device, within {@code amount}. */
    protected long pushToNeighbours(long amount) {
        long sent = 0;
        // Neighbours are served in DIRECTIONS order, so the first ones get energy first.
        for (Direction dir : FluxUtils.DIRECTIONS) {
            if (sent >= amount) {
                break;
            }
            BlockPos target = worldPosition.relative(dir);
            // Unloaded positions are skipped so no chunk gets loaded, and flux devices so energy
            // does not flow back into a network.
            if (!level.isLoaded(target) || level.getBlockEntity(target) instanceof TileFluxDevice) {
                continue;
            }
            EnergyHandler handler = level.getCapability(Capabilities.Energy.BLOCK, target, dir.getOpposite());
            // Inserts for real, offering only what is still unplaced.
            sent += EnergyUtils.insert(handler, amount - sent, false);
        }
        return sent;
    }
}
