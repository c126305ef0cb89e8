/*
 * Sets up client-only behaviour. It binds each server-to-client payload to a ClientCache handler
 * queued onto the main thread, tints device blocks with their network colour, and gives item
 * tooltips a resolver from network id to name. A client tick listener drives GuiPreview and
 * WorldTest while their ENABLED flags are set, and WorldTest gets a server tick hook only if
 * enabled when the constructor runs.
 */
package sonar.fluxnetworks.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.item.FluxDeviceItem;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

/** The client-only entry: payload handlers, block tint, network names in tooltips and the dev tools. */
@Mod(value = FluxNetworks.MODID, dist = Dist.CLIENT)
public class FluxNetworksClient {

    public FluxNetworksClient(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, FluxNetworksClient::registerPayloads);
        modBus.addListener(RegisterColorHandlersEvent.Block.class, FluxNetworksClient::registerBlockColors);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> {
            if (GuiPreview.ENABLED) {
                GuiPreview.tick();
            }
            if (WorldTest.ENABLED) {
                WorldTest.tick();
            }
        });
        if (WorldTest.ENABLED) {
            NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> WorldTest.serverTick(e.getServer()));
        }
        FluxDeviceItem.NetworkNames.setResolver(id -> {
            FluxNetwork network = ClientCache.getNetwork(id);
            // Ids the client does not know show as "#" plus the id, e.g. "#7".
            return network.isValid() ? network.getNetworkName() : "#" + id;
        });
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same NETWORK_VERSION for these payloads to be
        // accepted.
        PayloadRegistrar r = event.registrar(FluxNet.NETWORK_VERSION);
        r.playToClient(FluxNet.OpenScreen.TYPE, FluxNet.OpenScreen.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onOpenScreen(p)));
        r.playToClient(FluxNet.DeviceSync.TYPE, FluxNet.DeviceSync.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onDeviceSync(p)));
        r.playToClient(FluxNet.StorageEnergy.TYPE, FluxNet.StorageEnergy.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onStorageEnergy(p)));
        r.playToClient(FluxNet.UpdateNetwork.TYPE, FluxNet.UpdateNetwork.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onUpdateNetwork(p)));
        r.playToClient(FluxNet.DeleteNetwork.TYPE, FluxNet.DeleteNetwork.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onDeleteNetwork(p)));
        r.playToClient(FluxNet.PlayerState.TYPE, FluxNet.PlayerState.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onPlayerState(p)));
        r.playToClient(FluxNet.Response.TYPE, FluxNet.Response.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientCache.onResponse(p)));
    }

    /** Devices are tinted with their network's colour. */
    private static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tintIndex) -> {
            // tintIndex is ignored, so every tinted face gets the same colour. Without a level or
            // position, or with another block entity there, the invalid colour is used.
            return level != null && pos != null && level.getBlockEntity(pos) instanceof TileFluxDevice d
                    ? d.mClientColor : TileFluxDevice.INVALID_CLIENT_COLOR;
        }, FluxRegistry.FLUX_PLUG.get(), FluxRegistry.FLUX_POINT.get(), FluxRegistry.FLUX_CONTROLLER.get(),
                FluxRegistry.BASIC_FLUX_STORAGE.get(), FluxRegistry.HERCULEAN_FLUX_STORAGE.get(),
                FluxRegistry.GARGANTUAN_FLUX_STORAGE.get());
    }
}
