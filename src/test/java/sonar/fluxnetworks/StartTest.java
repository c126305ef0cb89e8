/*
 * Starts a server and checks the mod loaded fully. The game tests run with the expected result.
 * Every payload type of FluxNet is registered on PayloadChannels. Each flux block has a block, an
 * item and a block entity type in the built-in registries.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.neoforged.fml.startup.Loader;
import net.neoforged.neoforge.network.PayloadChannels;

import sonar.fluxnetworks.network.FluxNet;

class StartTest extends ServerTest {

    @Test
    void gameTestsPassAndEverythingIsRegistered() {
        // runAll's result must equal {5, 0} exactly.
        assertArrayEquals(new int[] {5, 0}, GameTestRunner.runAll(server, Loader.gameTests(), BuiltInRegistries.TEST_FUNCTION));
        Stream.of(FluxNet.Action.TYPE, FluxNet.OpenScreen.TYPE, FluxNet.DeviceSync.TYPE, FluxNet.StorageEnergy.TYPE,
                FluxNet.UpdateNetwork.TYPE, FluxNet.DeleteNetwork.TYPE, FluxNet.PlayerState.TYPE, FluxNet.Response.TYPE)
                .forEach(t -> assertTrue(PayloadChannels.isRegistered(t), t.toString()));
        for (String id : List.of("flux_plug", "flux_point", "flux_controller", "basic_flux_storage",
                "herculean_flux_storage", "gargantuan_flux_storage")) {
            assertNotNull(BuiltInRegistries.BLOCK.getValue(FluxNetworks.location(id)), id);
            assertNotNull(BuiltInRegistries.ITEM.getValue(FluxNetworks.location(id)), id);
        }
        // The three storage tiers share the single flux_storage block entity type, so it is
        // checked once, unlike the per-tier blocks and items above.
        for (String id : List.of("flux_plug", "flux_point", "flux_controller", "flux_storage")) {
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(FluxNetworks.location(id)), id);
        }
    }
}
