// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.capabilities;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in store of capability providers; Level.getCapability and ItemAccess query it. */
public final class CapabilityRegistry {
    private record Key(Object capability, Object target) {
    }

    private static final Map<Key, List<Object>> PROVIDERS = new ConcurrentHashMap<>();

    private CapabilityRegistry() {
    }

    private static void add(Object capability, Object target, Object provider) {
        PROVIDERS.computeIfAbsent(new Key(capability, target), k -> new CopyOnWriteArrayList<>()).add(provider);
    }

    private static List<Object> get(Object capability, Object target) {
        return PROVIDERS.getOrDefault(new Key(capability, target), List.of());
    }

    static void addBlock(BlockCapability<?, ?> capability, Block block, IBlockCapabilityProvider<?, ?> provider) {
        add(capability, block, provider);
    }

    static void addBlockEntity(BlockCapability<?, ?> capability, BlockEntityType<?> type, ICapabilityProvider<?, ?, ?> provider) {
        add(capability, type, provider);
    }

    static void addItem(ItemCapability<?, ?> capability, Item item, ICapabilityProvider<ItemStack, ?, ?> provider) {
        add(capability, item, provider);
    }

    /** Block providers of the block first, then block entity providers; the first non-null answer wins. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, C> T lookupBlock(BlockCapability<T, C> capability, Level level, BlockPos pos, BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        for (Object p : get(capability, state.getBlock())) {
            T t = ((IBlockCapabilityProvider<T, C>) p).getCapability(level, pos, state, blockEntity, context);
            if (t != null) {
                return t;
            }
        }
        if (blockEntity != null && !blockEntity.isRemoved()) {
            for (Object p : get(capability, blockEntity.getType())) {
                Object t = ((ICapabilityProvider) p).getCapability(blockEntity, context);
                if (t != null) {
                    return (T) t;
                }
            }
        }
        return null;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T, C> T lookupItem(ItemCapability<T, C> capability, ItemStack stack, C context) {
        if (stack.isEmpty()) {
            return null;
        }
        for (Object p : get(capability, stack.getItem())) {
            T t = ((ICapabilityProvider<ItemStack, C, T>) p).getCapability(stack, context);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
