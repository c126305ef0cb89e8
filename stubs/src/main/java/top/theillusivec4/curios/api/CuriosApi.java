// Stand-in for the host (Curios): plain replacement, only the members the project calls.
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    /**
     * Inventories are kept only in this static map, so their contents are never saved with the
     * player or synced to clients, unlike Curios, which stores each inventory on the entity.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    /** The player's curio slots; null without Curios or for non-players. */
    @Nullable
    public static ICuriosItemHandler getCuriosInventoryOrNull(LivingEntity entity) {
        if (!ModList.get().isLoaded("curios") || !(entity instanceof Player)) {
            return null;
        }
        synchronized (INVENTORIES) {
            return INVENTORIES.computeIfAbsent(entity, e -> {
                // The slot groups every player gets.
                Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
                // Every player gets the same fixed groups, one necklace slot and two ring slots,
                // whereas in Curios the groups and their sizes come from registered slot types.
                curios.put("necklace", new Group(new Stacks(1)));
                curios.put("ring", new Group(new Stacks(2)));
                Map<String, ICurioStacksHandler> view = Collections.unmodifiableMap(curios);
                return () -> view;
            });
        }
    }

    private record Group(IDynamicStackHandler getStacks) implements ICurioStacksHandler {
    }

    private static final class Stacks implements IDynamicStackHandler {
        private final ItemStack[] stacks;

        Stacks(int size) {
            stacks = new ItemStack[size];
            Arrays.fill(stacks, ItemStack.EMPTY);
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks[slot] = stack;
        }
    }
}
