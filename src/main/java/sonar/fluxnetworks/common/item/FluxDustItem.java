/*
 * Plain item whose only custom behaviour is its tooltip, which adds a gray description line only
 * while the enableFluxRecipe config flag is set.
 */
package sonar.fluxnetworks.common.item;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import sonar.fluxnetworks.FluxConfig;

public class FluxDustItem extends Item {

    public FluxDustItem(Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(@Nonnull ItemStack stack, @Nonnull TooltipContext context,
            @Nonnull TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flags) {
        // The flag is read each time the tooltip is built, so a config change shows up on the next
        // tooltip without recreating the item.
        if (FluxConfig.enableFluxRecipe) {
            tooltip.accept(Component.translatable("fluxnetworks.tooltip.flux_dust").withStyle(ChatFormatting.GRAY));
        }
    }
}
