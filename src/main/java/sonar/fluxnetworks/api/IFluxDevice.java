/*
 * Describes the read-only view a network needs of a device, whether a live block entity or a
 * listed entry, and turns that view into one connections-list tag.
 */
package sonar.fluxnetworks.api;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import sonar.fluxnetworks.common.util.FluxUtils;

/** A device as a network lists it: a loaded block entity, or an entry read from a connections tag. */
public interface IFluxDevice {

    GlobalPos getGlobalPos();

    FluxDeviceType getDeviceType();

    int getNetworkID();

    String getCustomName();

    int getRawPriority();

    long getRawLimit();

    boolean getSurgeMode();

    boolean getDisableLimit();

    boolean isForcedLoading();

    boolean isChunkLoaded();

    long getTransferChange();

    ItemStack getDisplayStack();

    /** Writes the keys of one entry of the connections list (network tag type 23). */
    default CompoundTag writeConnectionTag() {
        CompoundTag tag = new CompoundTag();
        // Position keys come from FluxUtils.writeGlobalPos, and FluxNetwork.Entry.fromTag reads
        // them back with readGlobalPos; every key name below must match that reader.
        FluxUtils.writeGlobalPos(tag, getGlobalPos());
        tag.putByte("deviceType", getDeviceType().getId());
        tag.putInt("networkID", getNetworkID());
        tag.putString("customName", getCustomName());
        tag.putInt("priority", getRawPriority());
        tag.putLong("limit", getRawLimit());
        tag.putLong("change", getTransferChange());
        tag.putBoolean("chunkLoaded", isChunkLoaded());
        tag.putBoolean("forcedLoading", isForcedLoading());
        tag.putBoolean("disableLimit", getDisableLimit());
        tag.putBoolean("surgeMode", getSurgeMode());
        // Only the item id is stored, so the count and components of the display stack are lost;
        // the reader rebuilds a single plain stack from the id.
        tag.putString("displayItem", String.valueOf(BuiltInRegistries.ITEM.getKey(getDisplayStack().getItem())));
        return tag;
    }
}
