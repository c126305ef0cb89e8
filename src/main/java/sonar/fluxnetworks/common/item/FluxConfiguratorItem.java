/*
 * Item that copies a device's network, priority, surge mode, limit and limit-disable settings into
 * its FLUX_CONFIG component on a sneaking right-click, and applies them to another device on a
 * normal right-click. paste joins the stored network under access rules and hands the remaining
 * keys to the device's own tag reader. Using the item in the air opens the configurator screen
 * with the stored tag. The static getters and the tooltip read that same component.
 */
package sonar.fluxnetworks.common.item;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.network.ServerHandler;
import sonar.fluxnetworks.register.FluxRegistry;

public class FluxConfiguratorItem extends Item {

    public FluxConfiguratorItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(@Nonnull UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }
        BlockEntity tile = level.getBlockEntity(context.getClickedPos());
        if (tile instanceof TileFluxDevice device) {
            // The client reports success straight away; the access check, copy and paste run only
            // on the server.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            if (!device.canPlayerAccess(player)) {
                player.sendOverlayMessage(Component.translatable("fluxnetworks.message.access_denied"));
                return InteractionResult.FAIL;
            }
            ItemStack stack = context.getItemInHand();
            // Sneaking copies: the whole component is replaced by a new tag, so keys from an
            // earlier copy don't linger.
            if (player.isShiftKeyDown()) {
                CompoundTag tag = new CompoundTag();
                tag.putInt("networkID", device.getNetworkID());
                tag.putInt("priority", device.getRawPriority());
                tag.putBoolean("surgeMode", device.getSurgeMode());
                tag.putLong("limit", device.getRawLimit());
                tag.putBoolean("disableLimit", device.getDisableLimit());
                stack.set(FluxRegistry.FLUX_CONFIG.get(), tag);
                player.sendOverlayMessage(Component.translatable("fluxnetworks.message.config_copied"));
            } else {
                CompoundTag tag = stack.get(FluxRegistry.FLUX_CONFIG.get());
                // Without a stored config, a normal click changes nothing but still returns
                // SUCCESS.
                if (tag != null) {
                    paste(player, tag, device);
                    player.sendOverlayMessage(Component.translatable("fluxnetworks.message.config_pasted"));
                }
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    private static void paste(Player player, @Nonnull CompoundTag tag, @Nonnull TileFluxDevice device) {
        if (tag.contains("networkID")) {
            // Controllers never change network through a paste; only the other keys reach them.
            if (!device.getDeviceType().isController()) {
                FluxNetwork network = FluxNetworkData.getNetwork(tag.getIntOr("networkID", -1));
                // Joining a valid network needs the player's access and makes the player the
                // owner. A network that is not valid is connected without an access check, and the
                // owner stays as it was.
                if (!network.isValid() || network.canPlayerAccess(player)) {
                    if (network.isValid())
                        device.setOwnerUUID(player.getUUID());
                    device.connect(network);
                }
            }
        }
        // Working on a copy keeps the key removal from altering the tag stored on the item stack.
        CompoundTag copy = tag.copy();
        // redirect to setters and updaters
        copy.remove("networkID");
        device.readCustomTag(copy, (byte) 19);
    }

    @Override
    public InteractionResult use(@Nonnull Level level, Player player, @Nonnull InteractionHand hand) {
        // Only the server records the view and sends the open-screen packet; BlockPos.ZERO is
        // passed because no block is involved.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            ServerHandler.setView(sp, FluxNet.OpenScreen.CONFIGURATOR, BlockPos.ZERO);
            FluxNet.send(sp, new FluxNet.OpenScreen(FluxNet.OpenScreen.CONFIGURATOR, BlockPos.ZERO,
                    getConfig(player.getItemInHand(hand))));
        }
        return InteractionResult.SUCCESS;
    }

    @Nonnull
    public static CompoundTag getConfig(ItemStack stack) {
        CompoundTag tag = stack.get(FluxRegistry.FLUX_CONFIG.get());
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public static int getNetworkID(ItemStack stack) {
        // -1 means no network was copied; the tooltip also uses this value to skip the network
        // line.
        return getConfig(stack).getIntOr("networkID", -1);
    }

    @Override
    public void appendHoverText(@Nonnull ItemStack stack, @Nonnull TooltipContext context,
            @Nonnull TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flags) {
        CompoundTag tag = stack.get(FluxRegistry.FLUX_CONFIG.get());
        // An unconfigured configurator shows only its generic gray description.
        if (tag == null) {
            tooltip.accept(Component.translatable("fluxnetworks.tooltip.configurator").withStyle(ChatFormatting.GRAY));
            return;
        }

        int networkID = tag.getIntOr("networkID", -1);
        if (networkID != -1) {
            tooltip.accept(FluxDeviceItem.line("fluxnetworks.label.network", FluxDeviceItem.NetworkNames.get(networkID)));
        }
        if (tag.contains("limit")) {
            tooltip.accept(FluxDeviceItem.line("fluxnetworks.label.limit", FluxUtils.rate(tag.getLongOr("limit", 0))));
        }
        if (tag.contains("priority")) {
            tooltip.accept(FluxDeviceItem.line("fluxnetworks.label.priority", String.valueOf(tag.getIntOr("priority", 0))));
        }
    }
}
