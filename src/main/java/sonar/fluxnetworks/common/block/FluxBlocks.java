/*
 * Defines the blocks that carry flux devices. Device builds its block entity from a supplied
 * factory and sends right-clicks on the server to that block entity after an access check. It also
 * sets the owner and checks network access on placement, and builds its single drop from the block
 * entity's components. Storage is a Device whose block entity is always a TileFluxStorage and
 * whose capacity comes from a supplier on each query.
 */
package sonar.fluxnetworks.common.block;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.LongSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.device.TileFluxStorage;

/** The device blocks: use opens the device, placing sets the owner, breaking drops the item with its settings. */
public final class FluxBlocks {

    private FluxBlocks() {
    }

    /** A device block; {@code factory} makes its block entity (plug, point, controller, storage). */
    public static class Device extends Block implements EntityBlock {

        private final BiFunction<BlockPos, BlockState, ? extends TileFluxDevice> mFactory;

        public Device(Properties props, BiFunction<BlockPos, BlockState, ? extends TileFluxDevice> factory) {
            super(props);
            mFactory = factory;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return mFactory.apply(pos, state);
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                BlockHitResult hit) {
            if (level.isClientSide()) {
                // Reports success on the client without acting; the access check and the
                // interaction happen only on the server.
                return InteractionResult.SUCCESS;
            }
            if (level.getBlockEntity(pos) instanceof TileFluxDevice device && player instanceof ServerPlayer sp) {
                // Denied players get an overlay message, but the result is still SUCCESS, so the
                // click is consumed either way.
                if (device.canPlayerAccess(player)) {
                    device.onPlayerInteract(sp);
                } else {
                    player.sendOverlayMessage(Component.translatable("fluxnetworks.message.access_denied"));
                }
            }
            return InteractionResult.SUCCESS;
        }

        @Override
        public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                ItemStack stack) {
            if (!level.isClientSide() && placer instanceof Player player
                    && level.getBlockEntity(pos) instanceof TileFluxDevice device) {
                // The owner becomes whoever places the block, whatever the item carried.
                device.setOwnerUUID(player.getUUID());
                // The item's network is kept only when the placer may use it, as with the configurator's paste.
                if (!device.getNetwork().canPlayerAccess(player)) {
                    device.disconnect();
                }
            }
        }

        /** The item keeps the device's settings (FLUX_DATA). */
        @Override
        public List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
                @Nullable BlockEntity blockEntity) {
            // Always exactly one item per break; without a device block entity it is a plain item.
            ItemStack stack = new ItemStack(asItem());
            if (blockEntity instanceof TileFluxDevice device) {
                stack.applyComponents(device.collectComponents());
            }
            return List.of(stack);
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                BlockEntityType<T> type) {
            // Server-only ticking. The unchecked cast holds because this block's block entities
            // always come from the factory, which makes TileFluxDevice instances.
            return level.isClientSide() ? null : (BlockEntityTicker<T>) (BlockEntityTicker<TileFluxDevice>) TileFluxDevice::serverTick;
        }
    }

    public static class Storage extends Device {

        private final LongSupplier mCapacity;

        public Storage(Properties props, LongSupplier capacity) {
            super(props, TileFluxStorage::new);
            mCapacity = capacity;
        }

        public long getEnergyCapacity() {
            // Read at each call, so a capacity changed after the block was made is still seen.
            return mCapacity.getAsLong();
        }
    }
}
