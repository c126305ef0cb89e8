/*
 * Serves as a point in the network's transfer but delivers to players instead of blocks: online
 * players whose chosen wireless network is this one and whose mode enables wireless charging.
 * sendToNeighbours walks the server's players in list order and charge walks each player's chosen
 * slots. Each step offers only what is still unplaced, and the total is booked as a negative
 * change. Items take energy through the item energy capability, and curios come last when that
 * integration is loaded.
 */
package sonar.fluxnetworks.common.device;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;

import sonar.fluxnetworks.FluxConfig;
import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.api.WirelessType;
import sonar.fluxnetworks.common.integration.CuriosIntegration;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.common.util.EnergyUtils;
import sonar.fluxnetworks.register.FluxRegistry;

/** One per network at most; served like a point, it charges the items of the players who chose the network. */
public class TileFluxController extends TileFluxDevice {

    public TileFluxController(BlockPos pos, BlockState state) {
        super(FluxRegistry.FLUX_CONTROLLER_TILE.get(), pos, state, FluxDeviceType.CONTROLLER);
    }

    @Override
    public long sendToNeighbours(long amount) {
        // No level, or a client level, delivers nothing; instanceof is false for null.
        if (!(level instanceof ServerLevel server)) {
            return 0;
        }
        long sent = 0;
        for (ServerPlayer player : server.getServer().getPlayerList().getPlayers()) {
            FluxPlayer data = FluxPlayer.get(player);
            // Once the amount is met no further player is offered energy, though the loop still
            // visits the rest.
            if (sent < amount && data.getWirelessNetwork() == getNetworkID()
                    && WirelessType.ENABLE_WIRELESS.isActivated(data.getWirelessMode())) {
                sent += charge(player, data.getWirelessMode(), amount - sent);
            }
        }
        // Subtracted because the energy left the network; mChange was reset by onCycleStart
        // earlier in the tick.
        mChange -= sent;
        return sent;
    }

    /** Offers up to {@code amount} to the player's items, slot by slot as the mode bits say; returns what they took. */
    private static long charge(ServerPlayer player, int mode, long amount) {
        Inventory inventory = player.getInventory();
        // The LinkedHashSet drops repeats, so a selected slot also chosen by HOTBAR is charged
        // once. Slots are visited as main hand, off hand, then in index order.
        Set<Integer> slots = new LinkedHashSet<>();
        if (WirelessType.MAIN_HAND.isActivated(mode)) {
            slots.add(inventory.getSelectedSlot());
        }
        if (WirelessType.OFF_HAND.isActivated(mode)) {
            slots.add(Inventory.SLOT_OFFHAND);
        }
        for (int i = 0; i < Inventory.SLOT_OFFHAND; i++) {
            // Indices below 9 count as hotbar, below INVENTORY_SIZE as inventory, and the rest up
            // to SLOT_OFFHAND as armour.
            WirelessType type = i < 9 ? WirelessType.HOTBAR : i < Inventory.INVENTORY_SIZE ? WirelessType.INVENTORY
                    : WirelessType.ARMOR;
            if (type.isActivated(mode)) {
                slots.add(i);
            }
        }
        long sent = 0;
        for (int slot : slots) {
            ItemStack stack = inventory.getItem(slot);
            // Empty and blacklisted stacks are skipped, and so is every slot after the amount is
            // met.
            if (sent < amount && !stack.isEmpty() && !FluxConfig.isBlacklisted(stack.getItem())) {
                // Passing false makes the insert real rather than simulated.
                sent += EnergyUtils.insert(ItemAccess.forPlayerSlot(player, slot).getCapability(Capabilities.Energy.ITEM),
                        amount - sent, false);
            }
        }
        // Curios get only what the inventory slots left over.
        if (sent < amount && WirelessType.CURIOS.isActivated(mode) && FluxNetworks.isCuriosLoaded()) {
            sent += CuriosIntegration.charge(player, amount - sent, false);
        }
        return sent;
    }
}
