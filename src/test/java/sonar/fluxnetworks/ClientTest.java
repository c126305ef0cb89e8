/*
 * Runs a real client object beside the server so that screen tests go through the actual packet
 * path. Each test builds a fresh Minecraft at 854×480 and empties ClientCache. Client packets are
 * routed to the server player that shares mc.player's UUID, and every Action from me is logged in
 * sent before ServerHandler handles it. Blocks placed through place are copied to the client level
 * and re-synced from the server's update tag on every frame. Tests call login first; the other
 * helpers find widgets and private fields by reflection and drive input, with one frame after each
 * input.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.startup.Loader;
import net.neoforged.neoforge.network.PayloadChannels;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.Dialog;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.Widget;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.network.ServerHandler;
import sonar.fluxnetworks.register.FluxRegistry;

/**
 * The stand-in server plus a stand-in client (mods loaded for the client dist) whose player is a server
 * player: ClientCache.send reaches the server, its answers reach the client handlers and FluxScreen,
 * which the tests drive only through its mouse, key and char handlers.
 */
abstract class ClientTest extends ServerTest {

    Minecraft mc;
    ServerPlayer me;
    /** Actions the server got from this client. */
    final List<FluxNet.Action> sent = new ArrayList<>();
    /**
     * Positions copied to the client level by place. frame re-syncs each of them from the server
     * block entity.
     */
    private final Set<BlockPos> mirrored = new HashSet<>();

    @BeforeAll
    static void loadClient() {
        // Headless is set before the client mods load, once for the whole class.
        System.setProperty("java.awt.headless", "true");
        Loader.loadMods(Dist.CLIENT);
    }

    @BeforeEach
    void startClient() {
        mc = new Minecraft(dir.toFile(), 854, 480);
        // Scale 1 is set before resizeGui so the GUI size is computed from it.
        mc.options.guiScale().set(1);
        mc.resizeGui();
        mc.level = new ClientLevel(Level.OVERWORLD);
        // Removes networks that earlier tests left in the static ClientCache. The loop walks a
        // copy, so deleting entries cannot disturb it.
        List.copyOf(ClientCache.getAllNetworks()).forEach(n -> ClientCache.onDeleteNetwork(new FluxNet.DeleteNetwork(n.getNetworkID())));
        // Packets go to the server player with mc.player's UUID. Before login there is no player,
        // and the supplier yields null.
        PayloadChannels.setClientSender(() -> mc.player == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID()));
        PayloadChannels.register(FluxNet.Action.TYPE, FluxNet.Action.CODEC, (a, ctx) -> {
            // Only this client's player is logged, so actions other players send through act never
            // show up in sent. Every action still reaches ServerHandler.
            if (ctx.player() == me) {
                sent.add(a);
            }
            ServerHandler.onAction(a, ctx);
        }, true);
    }

    @AfterEach
    void stopClient() {
        // Drops the sender so that a later test cannot reach this test's server player.
        PayloadChannels.setClientSender(null);
    }

    /** The client's player joins the server (same profile on both sides). */
    ServerPlayer login(boolean op) {
        // The UUID is built from the bytes of "Dev", so it is the same in every test. me is set
        // here, and the Action handler compares against it.
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        return me = join("Dev", 3, op);
    }

    /** Places on the server and copies the block to the client level. */
    @Override
    TileFluxDevice place(ServerPlayer p, ItemStack stack, BlockPos pos) {
        TileFluxDevice d = super.place(p, stack, pos);
        // Copying the server's block state gives the client level a block entity of the same type,
        // which frame then fills.
        mc.level.setBlock(pos, level.getBlockState(pos), 3);
        mirrored.add(pos);
        return d;
    }

    /** One frame; first the block updates the stand-in server doesn't send reach the client level. */
    void frame() {
        for (BlockPos pos : mirrored) {
            // A position is skipped unless both sides still hold a TileFluxDevice there.
            if (mc.level.getBlockEntity(pos) instanceof TileFluxDevice c && level.getBlockEntity(pos) instanceof TileFluxDevice s) {
                c.readUpdateTag(s.getUpdateTag());
            }
        }
        // Rendering lays out the widgets whose x, y, w and h are later read by click and row.
        mc.render();
    }

    /** One server tick, one client tick, one frame. */
    void step(int n) {
        for (int i = 0; i < n; i++) {
            // The server tick comes before the client tick and the frame, so each frame shows that
            // tick's result.
            tick(1);
            mc.tick();
            frame();
        }
    }

    /** Logs in, places a plug at a, opens it and creates a public network bound to it; returns its id. */
    int setup(String name) {
        login(false);
        return setup(a, name);
    }

    /** Places a plug at pos, opens it and creates a public network bound to it; returns its id. */
    int setup(BlockPos pos, String name) {
        place(me, FluxRegistry.FLUX_PLUG_ITEM, pos);
        open(pos);
        ClientCache.send("create_network", tag("name", name, "color", 0x3366FF, "security", (byte) 0, "password", ""));
        // Two frames let the answer to the create reach the client. The ID is then read from the
        // server's block entity, not the client copy.
        frame();
        frame();
        return device(pos).getNetworkID();
    }

    /** Closes an open screen (its close would clear the new view), uses the device and lets its data arrive. */
    FluxScreen open(BlockPos pos) {
        if (mc.screen != null) {
            // Escape goes through keyPressed, as a player's key would.
            key(GLFW.GLFW_KEY_ESCAPE);
        }
        use(me, pos);
        frame();
        frame();
        return screen();
    }

    TileFluxDevice device(BlockPos pos) {
        return (TileFluxDevice) level.getBlockEntity(pos);
    }

    FluxScreen screen() {
        return assertInstanceOf(FluxScreen.class, mc.screen);
    }

    Page page() {
        return screen().page(screen().section());
    }

    /** The page's widgets and those of its list rows. */
    List<Widget> widgets() {
        List<Widget> out = new ArrayList<>();
        for (Widget w : page().widgets()) {
            out.add(w);
            if (w instanceof ScrollList list) {
                // ScrollList rows keep their widgets in a private children field, read here by
                // reflection. Other widgets are added without descending into them.
                list.rows().forEach(r -> out.addAll(field(r, "children")));
            }
        }
        return out;
    }

    <T extends Widget> List<T> all(Class<T> type) {
        return widgets().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Buttons labelled (or, for icon buttons, tooltipped) with this text. */
    List<Button> buttons(String key, Object... args) {
        String text = tr(key, args);
        // && binds tighter than ||, so the tooltip is read only when it is non-empty, and a label
        // match wins either way.
        return all(Button.class).stream().filter(b -> b.label().getString().equals(text)
                || !b.tooltip.isEmpty() && b.tooltip.getFirst().getString().equals(text)).toList();
    }

    Button button(String key, Object... args) {
        List<Button> found = buttons(key, args);
        // Fails with the key named, rather than throwing on getFirst of an empty list.
        assertFalse(found.isEmpty(), "no button " + key);
        return found.getFirst();
    }

    /** The row's own widgets, as laid out by the last frame. */
    List<Widget> row(int i) {
        return field(page().mainList().rows().get(i), "children");
    }

    Dialog dialog() {
        return field(screen(), "dialog");
    }

    Button dialogButton(String name) {
        // assertInstanceOf fails first when no dialog is open, before the reflective read.
        return field(assertInstanceOf(Dialog.class, dialog()), name);
    }

    List<String> toasts() {
        // The screen's toasts field holds an object whose own toasts field is the collection. Each
        // entry's text is a Component.
        Collection<?> list = field(field(screen(), "toasts"), "toasts");
        return list.stream().map(t -> ((Component) field(t, "text")).getString()).toList();
    }

    void toast(String key) {
        assertEquals(tr(key), toasts().getFirst());
    }

    /** The data of the last such action the server got from this client. */
    CompoundTag sent(String action) {
        // A reduce that keeps its second argument yields the last matching action. If none
        // matches, the test fails with the action named.
        return sent.stream().filter(a -> a.action().equals(action)).reduce((x, y) -> y)
                .orElseThrow(() -> new AssertionError(action + " not sent")).data();
    }

    void click(Widget w) {
        // Clicks the widget's centre, dividing by 2.0 so odd sizes are not truncated: x 10 and w
        // 21 give 20.5.
        clickAt(w.x + w.w / 2.0, w.y + w.h / 2.0);
    }

    void clickAt(double x, double y) {
        screen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
        frame();
    }

    void key(int key, int mods) {
        screen().keyPressed(new KeyEvent(key, 0, mods));
        frame();
    }

    void key(int key) {
        key(key, 0);
    }

    void type(String text) {
        // Sends one event per code point, so a character outside the BMP arrives as one character,
        // not two surrogates. One frame follows all of them.
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
        frame();
    }

    /** Select all in the focused field, then type. */
    void retype(String text) {
        key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        type(text);
    }

    /** Tab through the sections until s shows. */
    void go(FluxScreen.Section s) {
        // Stops after 10 tabs so that a missing section cannot loop forever. The assert then
        // reports the section that was reached.
        for (int i = 0; i < 10 && screen().section() != s; i++) {
            key(GLFW.GLFW_KEY_TAB);
        }
        assertEquals(s, screen().section());
    }

    static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // Searches the class and then each superclass, so inherited private fields are found too.
        // The cast is unchecked, so a wrong T fails only at the caller.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached when no class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }
}
