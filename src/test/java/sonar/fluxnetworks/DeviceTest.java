/*
 * Exercises flux devices through the server. Using a device opens a DEVICE screen and streams
 * DeviceSync until the player sends close, while a player without access gets only a chat message.
 * A broken device drops an item whose FLUX_DATA keeps its settings; placing it back restores the
 * network only for its owner. The configurator copies settings on sneak-use and pastes them on
 * plain use. Forced chunk loading follows both the device setting and the global config.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

import sonar.fluxnetworks.api.IFluxDevice;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.item.FluxConfiguratorItem;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

class DeviceTest extends ServerTest {

    /**
     * Builds the tooltip with no player and normal flags, reduced to plain strings.
     */
    static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    static void shows(ItemStack stack, String... ends) {
        List<String> lines = tooltip(stack);
        for (String end : ends) {
            // Lines are matched by suffix, so label text before the value does not matter. The
            // failure message lists every line.
            assertTrue(lines.stream().anyMatch(l -> l.endsWith(end)), lines::toString);
        }
    }

    @Test
    void useOpensDeviceViewWithLiveValues() {
        ServerPlayer p = join("owner"), near = join("near", 40, false), stranger = join("stranger");
        place(p, FluxRegistry.FLUX_POINT_ITEM, a);
        int id = create(p, a, "net", 2, "");
        use(p, a);
        FluxNet.OpenScreen screen = got(p, FluxNet.OpenScreen.class).getLast();
        assertEquals(FluxNet.OpenScreen.DEVICE, screen.kind());
        assertEquals(a, screen.pos());
        assertEquals(id, screen.data().getIntOr("networkID", 0));
        assertEquals(0x123456, screen.data().getIntOr("color", 0));
        tick(20);
        assertEquals(a, got(p, FluxNet.DeviceSync.class).getLast().pos());
        act(p, "close", new CompoundTag());
        tick(20);
        // After close, the server stops pushing DeviceSync for this device to the player.
        assertTrue(got(p, FluxNet.DeviceSync.class).isEmpty());

        use(stranger, a);
        assertTrue(got(stranger, FluxNet.OpenScreen.class).isEmpty());
        // No screen opens for the stranger; a chat message is sent instead.
        assertFalse(stranger.receivedMessages.isEmpty());

        ItemStack storage = new ItemStack(FluxRegistry.BASIC_FLUX_STORAGE_ITEM.get());
        // Energy preset in the item's FLUX_DATA carries over to the placed storage.
        storage.set(FluxRegistry.FLUX_DATA.get(), tag("energy", 5000L));
        place(p, storage, b);
        tick(10);
        // The storage's energy reaches near, a player who neither placed nor opened the storage.
        assertEquals(5000, got(near, FluxNet.StorageEnergy.class).getLast().energy());
    }

    @Test
    void deviceItemKeepsSettings() {
        ServerPlayer p = join("owner"), stranger = join("stranger");
        place(p, FluxRegistry.FLUX_POINT_ITEM, a);
        int id = create(p, a, "net", 2, "");
        edit(p, a, tag("customName", "Four", "priority", 42, "limit", 1234L));
        // Passing true drops the block as an item. Breaking also removes the device from the
        // network's connections.
        level.destroyBlock(a, true);
        assertTrue(net(id).getAllConnections().isEmpty());
        ItemStack drop = level.getEntitiesOfClass(ItemEntity.class, new AABB(a).inflate(1)).getFirst().getItem();
        assertEquals(42, drop.get(FluxRegistry.FLUX_DATA.get()).getIntOr("priority", 0));
        assertEquals("Four", drop.getHoverName().getString());
        // Tooltip lines end in the network ID after a hash, and in the priority.
        shows(drop, ": #" + id, ": 42");

        // A copy is placed, so the drop stays intact for the stranger's placement below.
        TileFluxDevice back = place(p, drop.copy(), b);
        assertEquals(42, back.getRawPriority());
        assertEquals(1234, back.getRawLimit());
        assertEquals("Four", back.getCustomName());
        assertEquals(id, back.getNetworkID());
        assertEquals(1, net(id).getAllConnections().size());
        TileFluxDevice outside = place(stranger, drop, new BlockPos(4, 64, 0));
        assertEquals(42, outside.getRawPriority());
        // The stranger gets the settings but not the network, which still counts only the owner's
        // device.
        assertEquals(-1, outside.getNetworkID());
        assertEquals(1, net(id).getAllConnections().size());
        // A plain storage item without FLUX_DATA shows 3 tooltip lines.
        assertEquals(3, tooltip(new ItemStack(FluxRegistry.BASIC_FLUX_STORAGE_ITEM.get())).size());
    }

    @Test
    void configuratorCopiesPastesAndOpens() {
        ServerPlayer p = join("owner");
        place(p, FluxRegistry.FLUX_POINT_ITEM, a);
        TileFluxDevice target = place(p, FluxRegistry.FLUX_POINT_ITEM, b);
        int id = create(p, a, "net", 0, "");
        edit(p, a, tag("priority", 7, "limit", 500L));
        ItemStack conf = new ItemStack(FluxRegistry.FLUX_CONFIGURATOR.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, conf);
        p.setShiftKeyDown(true);
        // The sneaking use on the first point copies its settings into the configurator; the plain
        // use on target pastes them.
        conf.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(a)));
        p.setShiftKeyDown(false);
        conf.useOn(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(b)));
        assertEquals(7, target.getRawPriority());
        assertEquals(500, target.getRawLimit());
        assertEquals(id, target.getNetworkID());
        shows(conf, ": #" + id, ": 7");

        clear(p);
        conf.use(level, p, InteractionHand.MAIN_HAND);
        FluxNet.OpenScreen screen = got(p, FluxNet.OpenScreen.class).getLast();
        assertEquals(FluxNet.OpenScreen.CONFIGURATOR, screen.kind());
        assertEquals(7, screen.data().getIntOr("priority", 0));
        // Priority 12000 is accepted but stored as 9999.
        assertEquals(-1, act(p, "configurator_settings", tag("settings", tag("priority", 12000))));
        assertEquals(9999, FluxConfiguratorItem.getConfig(conf).getIntOr("priority", 0));
        assertEquals(-1, act(p, "configurator_network", tag("network", -1)));
        assertEquals(-1, FluxConfiguratorItem.getNetworkID(conf));
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty main hand, the same action returns 1 instead of -1.
        assertEquals(1, act(p, "configurator_settings", tag("settings", tag("priority", 1))));
    }

    @Test
    void forcedLoadingAndUnloadedDevices() {
        ServerPlayer p = join("owner");
        place(p, FluxRegistry.FLUX_POINT_ITEM, a);
        int id = create(p, a, "net", 0, "");
        ItemStack storage = new ItemStack(FluxRegistry.BASIC_FLUX_STORAGE_ITEM.get());
        storage.set(FluxRegistry.FLUX_DATA.get(), tag("energy", 5000L, "networkID", id));
        place(p, storage, b);
        tick(1);
        // Placing and ticking have not loaded the chunk holding x -1.
        assertFalse(level.isLoaded(new BlockPos(-1, 64, 0)));
        // The storage is removed without a drop, so only the point stays in the network.
        level.destroyBlock(b, false);
        ChunkPos chunk = ChunkPos.containing(a);
        edit(p, a, tag("forcedLoading", true));
        assertTrue(level.getForcedChunks().contains(chunk.toLong()));
        edit(p, a, tag("forcedLoading", false));
        assertFalse(level.getForcedChunks().contains(chunk.toLong()));
        assertTrue(level.unloadChunk(chunk));
        // The network keeps listing the unloaded device, reported as not loaded but still at its
        // position.
        IFluxDevice listed = net(id).getAllConnections().iterator().next();
        assertFalse(listed.isChunkLoaded());
        assertEquals(a, listed.getGlobalPos().pos());

        level.loadChunk(chunk);
        // Loading the chunk back adds no second entry, and the listed device reports loaded again.
        assertEquals(1, net(id).getAllConnections().size());
        assertTrue(net(id).getAllConnections().iterator().next().isChunkLoaded());
        FluxConfig.enableChunkLoading = false;
        edit(p, a, tag("forcedLoading", true));
        // With chunk loading disabled in config, the setting no longer forces the chunk.
        assertFalse(level.getForcedChunks().contains(chunk.toLong()));
        use(p, a);
        // The default of true in getBooleanOr means the screen data must hold forcedLoading as
        // false, not merely lack it.
        assertFalse(got(p, FluxNet.OpenScreen.class).getLast().data().getBooleanOr("forcedLoading", true));
    }
}
