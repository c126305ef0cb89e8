// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.fml.startup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Starts the client: mods for Dist.CLIENT, an 854x480 window showing the title screen, then 20 ticks a
 * second (each followed by a frame) until Minecraft.stop() or -Dfluxnetworks.client.maxTicks (default 6000).
 */
public final class Client {
    static {
        // the game log shows INFO lines like a real launcher, even when Maven runs quietly (-q sets this JVM-wide)
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Client.class);
    private static final long TICK_NANOS = 50_000_000L;

    private Client() {
    }

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        Minecraft mc = new Minecraft(FMLPaths.GAMEDIR.get().toFile(), 854, 480);
        Loader.loadMods(Dist.CLIENT);
        RegisterColorHandlersEvent.Block colors = new RegisterColorHandlersEvent.Block(mc.getBlockColors());
        for (ModContainer mod : Loader.mods()) {
            mod.getEventBus().post(colors);
        }
        mc.setScreen(new TitleScreen());
        long maxTicks = Long.getLong("fluxnetworks.client.maxTicks", 6000);
        long next = System.nanoTime();
        long ticks = 0;
        while (mc.isRunning()) {
            // The real client runs until it is closed; this tick cap, which ends the loop even
            // without stop(), exists only here.
            if (ticks++ >= maxTicks) {
                LOGGER.warn("Client stopped after {} ticks without a stop()", maxTicks);
                break;
            }
            mc.tick();
            mc.render();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
        if (mc.getSingleplayerServer() != null) {
            mc.getSingleplayerServer().stop();
        }
        LOGGER.info("Client stopped after {} ticks", ticks);
        System.exit(0);
    }
}
