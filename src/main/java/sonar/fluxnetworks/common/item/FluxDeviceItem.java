/*
 * Block item for flux devices that presents the device data stored in its FLUX_DATA component. A
 * non-empty stored custom name replaces the item name, and the tooltip lists network, limit,
 * priority, and either buffer or stored energy. Lines are built by line, and network IDs become
 * text through the swappable NetworkNames resolver; the configurator item's tooltip uses both as
 * well.
 */
package sonar.fluxnetworks.common.item;

import java.util.function.Consumer;
import java.util.function.IntFunction;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

import sonar.fluxnetworks.common.block.FluxBlocks;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.register.FluxRegistry;

public class FluxDeviceItem extends BlockItem {

    /**
     * Translation key of the gray description shown when the stack carries no device data.
     */
    private final String mTooltipKey;

    public FluxDeviceItem(Block block, Properties props, String tooltipKey) {
        super(block, props);
        mTooltipKey = tooltipKey;
    }

    @Nonnull
    @Override
    public Component getName(@Nonnull ItemStack stack) {
        CompoundTag tag = stack.get(FluxRegistry.FLUX_DATA.get());
        if (tag != null) {
            // An empty customName is treated like a missing one and falls back to the block's
            // default name.
            String value = tag.getStringOr("customName", "");
            if (!value.isEmpty()) {
                return Component.literal(value);
            }
        }
        return super.getName(stack);
    }

    @Override
    public void appendHoverText(@Nonnull ItemStack stack, @Nonnull TooltipContext context,
            @Nonnull TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flags) {
        CompoundTag tag = stack.get(FluxRegistry.FLUX_DATA.get());
        if (tag == null) {
            tooltip.accept(Component.translatable(mTooltipKey).withStyle(ChatFormatting.GRAY));
            // Storage blocks also show their capacity when no data is stored.
            if (getBlock() instanceof FluxBlocks.Storage m) {
                tooltip.accept(Component.translatable("fluxnetworks.tooltip.storage_capacity",
                        FluxUtils.energy(m.getEnergyCapacity())).withStyle(ChatFormatting.GRAY));
            }
            return;
        }

        int networkID = tag.getIntOr("networkID", -1);
        if (networkID != -1) {
            String name = NetworkNames.get(networkID);
            tooltip.accept(line("fluxnetworks.label.network", name));
        }
        if (tag.contains("limit")) {
            tooltip.accept(line("fluxnetworks.label.limit", FluxUtils.rate(tag.getLongOr("limit", 0))));
        }
        if (tag.contains("priority")) {
            tooltip.accept(line("fluxnetworks.label.priority", String.valueOf(tag.getIntOr("priority", 0))));
        }

        // A stored buffer takes precedence over stored energy; only one of the two lines is shown.
        if (tag.contains("buffer")) {
            tooltip.accept(line("fluxnetworks.label.buffer", FluxUtils.energy(tag.getLongOr("buffer", 0))));
        } else if (tag.contains("energy")) {
            long energy = tag.getLongOr("energy", 0);
            double percentage = 0;
            // Percentage is energy over capacity, capped at 100%: 500 of 1000 shows 50.0%, while a
            // capacity of 0 or a non-storage block gives 0.0%.
            if (getBlock() instanceof FluxBlocks.Storage m && m.getEnergyCapacity() > 0) {
                percentage = Math.min((double) energy / m.getEnergyCapacity(), 1.0D);
            }
            tooltip.accept(line("fluxnetworks.label.energy",
                    FluxUtils.energy(energy) + String.format(" (%.1f%%)", percentage * 100)));
        }
    }

    /**
     * Builds "label: value" with the label and colon in blue and the value in gray.
     */
    static Component line(String key, String val) {
        return Component.translatable(key).withStyle(ChatFormatting.BLUE)
                .append(Component.literal(": ").withStyle(ChatFormatting.BLUE))
                .append(Component.literal(val).withStyle(ChatFormatting.GRAY));
    }

    public static final class NetworkNames {

        /**
         * By default the raw ID is shown, e.g. 5 becomes "#5"; because the field is static,
         * setResolver replaces it for every caller.
         */
        private static IntFunction<String> sResolver = id -> "#" + id;

        private NetworkNames() {
        }

        public static void setResolver(IntFunction<String> resolver) {
            sResolver = resolver;
        }

        public static String get(int id) {
            return sResolver.apply(id);
        }
    }
}
