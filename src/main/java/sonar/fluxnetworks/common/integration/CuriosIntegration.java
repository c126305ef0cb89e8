/*
 * Offers energy to the energy-capable items a player wears in Curios slots and reports how much
 * they took. charge walks every slot group of the player's Curios inventory and skips empty or
 * config-blacklisted stacks. It wraps each group's stack handler once in a resource handler, looks
 * up each slot's item energy capability through it, and offers each item whatever amount is still
 * unplaced.
 */
package sonar.fluxnetworks.common.integration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import sonar.fluxnetworks.FluxConfig;
import sonar.fluxnetworks.common.util.EnergyUtils;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.common.inventory.CuriosResourceHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Charges equipped Curios items
 */
public final class CuriosIntegration {

    private CuriosIntegration() {}

    /**
     * @return amount accepted
     */
    public static long charge(ServerPlayer player, long energy, boolean simulate) {
        // A player with no Curios inventory has nothing to charge, so 0 is reported.
        ICuriosItemHandler curios = CuriosApi.getCuriosInventoryOrNull(player);
        if (curios == null) {
            return 0;
        }
        long left = energy;
        for (ICurioStacksHandler stacks : curios.getCurios()
                .values()) {
            IDynamicStackHandler stackHandler = stacks.getStacks();
            // Created lazily, only when a group holds a stack worth probing, and then reused for
            // the later slots of that group.
            CuriosResourceHandler resourceHandler = null;
            for (int i = 0; i < stackHandler.getSlots(); i++) {
                ItemStack stack = stackHandler.getStackInSlot(i);
                if (!stack.isEmpty() && !FluxConfig.isBlacklisted(stack.getItem())) {
                    if (resourceHandler == null) {
                        resourceHandler = new CuriosResourceHandler(stackHandler);
                    }
                    var access = ItemAccess.forHandlerIndex(resourceHandler, i);
                    EnergyHandler handler = access.getCapability(Capabilities.Energy.ITEM);
                    if (handler != null) {
                        // Each item is offered only what earlier items left; e.g. with 1000
                        // offered and the first item taking 400, the next is offered 600.
                        left -= EnergyUtils.insert(handler, left, simulate);
                        // early termination
                        if (left <= 0) {
                            // Once nothing is left, the whole offer counts as accepted, so the
                            // result never exceeds the input even if left dropped below zero.
                            return energy;
                        }
                    }
                }
            }
        }
        return energy - left;
    }
}
