/*
 * Registers one command tree whose root admits only players who hold super admin or may switch it
 * on, so both subcommands inherit that check. admin records the view on the server and then opens
 * the admin screen on the client. fill looks up a flux storage in the player's level and fills it
 * to capacity.
 */
package sonar.fluxnetworks.register;

import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import sonar.fluxnetworks.common.device.TileFluxStorage;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.network.ServerHandler;

/** {@code /fluxnetworks admin} opens the admin screen; {@code /fluxnetworks fill <x> <y> <z>} fills a flux storage. */
public final class FluxCommands {

    private FluxCommands() {
    }

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("fluxnetworks")
                .requires(FluxCommands::isAdmin)
                .then(Commands.literal("admin").executes(FluxCommands::admin))
                .then(Commands.literal("fill").then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(FluxCommands::fill))));
    }

    /** Players who are, or may become, super admin. */
    private static boolean isAdmin(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        // Console and command-block sources have no player, so they are always refused.
        return player != null && (FluxPlayer.isPlayerSuperAdmin(player) || FluxPlayer.canActivateSuperAdmin(player));
    }

    private static int admin(CommandContext<CommandSourceStack> context) {
        // Never null here, because the root requirement already refused sources without a player.
        ServerPlayer player = context.getSource().getPlayer();
        // The server view is set before the packet is sent; both calls use the origin as position,
        // and the packet carries an empty tag as payload.
        ServerHandler.setView(player, FluxNet.OpenScreen.ADMIN, BlockPos.ZERO);
        FluxNet.send(player, new FluxNet.OpenScreen(FluxNet.OpenScreen.ADMIN, BlockPos.ZERO, new CompoundTag()));
        return 1;
    }

    private static int fill(CommandContext<CommandSourceStack> context) {
        BlockPos pos = BlockPosArgument.getBlockPos(context, "pos");
        // Coordinates resolve in the sender's own level; any block entity other than a flux
        // storage reports failure and returns 0.
        if (context.getSource().getPlayer().level().getBlockEntity(pos) instanceof TileFluxStorage storage) {
            storage.fillUp();
            // Passing true also shows the success message to other operators.
            context.getSource().sendSuccess(() -> Component.translatable("fluxnetworks.command.filled",
                    pos.toShortString()), true);
            return 1;
        }
        context.getSource().sendFailure(Component.translatable("fluxnetworks.command.not_storage",
                pos.toShortString()));
        return 0;
    }
}
