/*
 * Runs a fixed tour of GUI screenshot stages. A static block builds the stage list once, and
 * loadSamples fills ClientCache with made-up network, statistics, member and connection data
 * before the first stage. From then on, each tick call either counts down, grabs the current
 * stage, or opens the next stage. The shared state is index (-1 means not started, a valid
 * position means that stage is showing, and the list size means finished) and wait, the ticks left
 * before a grab.
 */
package sonar.fluxnetworks.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.FluxDeviceType;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.widget.Dialog;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.util.FluxUtils;
import sonar.fluxnetworks.network.FluxNet;

/**
 * Dev-only screenshot tour of the Flux GUI.
 *
 * <p>Enabled with {@code -Dfluxnetworks.guipreview=true}. Once the title screen is shown it loads
 * sample network data, then for every stage resizes the window and GUI scale, opens the section
 * (plus an optional dialog or toast), takes a screenshot via {@link Screenshot#grab} and finally
 * stops the client.
 */
final class GuiPreview {

    /**
     * Read once when the class loads; Boolean.getBoolean is true only when the system property
     * equals "true", ignoring case.
     */
    static final boolean ENABLED = Boolean.getBoolean("fluxnetworks.guipreview");

    /**
     * A width and height in window pixels plus a GUI scale; kind is a FluxNet.OpenScreen constant.
     * extra picks the overlay applied by open: "edit", "password", "delete", "toast", or empty for
     * none.
     */
    private record Stage(int width, int height, int scale, int kind, FluxScreen.Section section, String extra) {}

    /**
     * List order is screenshot order; the list is filled only by the static block below and never
     * changes after that.
     */
    private static final List<Stage> STAGES = new ArrayList<>();
    /**
     * Stays -1 until the title screen is first seen, so sample loading and the first open happen
     * exactly once.
     */
    private static int index = -1;
    /**
     * Counts down once per tick call; a grab happens when it reaches zero.
     */
    private static int wait;

    static {
        for (FluxScreen.Section s : FluxScreen.Section.values()) {
            // HOME uses the configurator kind and every other section the admin kind. open() keeps
            // the current screen only while the kind matches, so changing kind builds a new screen.
            int kind = s == FluxScreen.Section.HOME ? FluxNet.OpenScreen.CONFIGURATOR : FluxNet.OpenScreen.ADMIN;
            // Baseline pass: one 1600x900, scale 2 stage for every section.
            STAGES.add(new Stage(1600, 900, 2, kind, s, ""));
        }
        // The four overlay stages reuse the baseline size, so they differ from their baseline
        // shots only by the dialog or toasts.
        STAGES.add(new Stage(1600, 900, 2, FluxNet.OpenScreen.ADMIN, FluxScreen.Section.CONNECTIONS, "edit"));
        STAGES.add(new Stage(1600, 900, 2, FluxNet.OpenScreen.ADMIN, FluxScreen.Section.SELECTION, "password"));
        STAGES.add(new Stage(1600, 900, 2, FluxNet.OpenScreen.ADMIN, FluxScreen.Section.SETTINGS, "delete"));
        STAGES.add(new Stage(1600, 900, 2, FluxNet.OpenScreen.ADMIN, FluxScreen.Section.STATISTICS, "toast"));
        // Checks smaller layouts for five sections, each at 1280x720 scale 3 and then at 854x480
        // scale 2, which gives ten stages.
        for (FluxScreen.Section s : List.of(
                FluxScreen.Section.SELECTION, FluxScreen.Section.CONNECTIONS,
                FluxScreen.Section.STATISTICS, FluxScreen.Section.MEMBERS, FluxScreen.Section.CREATE)) {
            STAGES.add(new Stage(1280, 720, 3, FluxNet.OpenScreen.ADMIN, s, ""));
            STAGES.add(new Stage(854, 480, 2, FluxNet.OpenScreen.ADMIN, s, ""));
        }
        // Last stage goes back to the configurator kind, so open builds a fresh screen at the
        // smallest size.
        STAGES.add(new Stage(854, 480, 2, FluxNet.OpenScreen.CONFIGURATOR, FluxScreen.Section.HOME, ""));
    }

    private GuiPreview() {}

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (index == -1) {
            if (!(mc.screen instanceof TitleScreen)) {
                return;
            }
            loadSamples(mc);
            index = 0;
            open(mc, STAGES.get(0));
            // Must come after open, because open sets wait to 25; the first stage gets 120 ticks
            // to settle instead.
            wait = 120;
            return;
        }
        if (index >= STAGES.size()) {
            return;
        }
        // Uses pre-decrement: with wait at 25, calls 1 to 24 return here (24 down to 1) and call
        // 25 reaches 0 and grabs.
        if (--wait > 0) {
            return;
        }
        Stage st = STAGES.get(index);
        // For example, the CONNECTIONS stage with extra "edit" gives
        // "flux_1600x900s2_connections_edit.png", and the last stage gives
        // "flux_854x480s2_home.png".
        String name = "flux_" + st.width + "x" + st.height + "s" + st.scale + "_"
                + st.section.name().toLowerCase() + (st.extra.isEmpty() ? "" : "_" + st.extra) + ".png";
        // Captures the main render target as it was last drawn; the grab's result message goes
        // only to the log.
        Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(), 1,
                msg -> FluxNetworks.LOGGER.info("[preview] {}", msg.getString()));
        // Advances before opening the next stage, so the following grab captures that stage. After
        // the last one, index equals the size and later calls return early at the size check.
        index++;
        if (index >= STAGES.size()) {
            FluxNetworks.LOGGER.info("[preview] done, {} screenshots", STAGES.size());
            mc.stop();
            return;
        }
        open(mc, STAGES.get(index));
    }

    private static void open(Minecraft mc, Stage st) {
        // Resizes only when the current window width or height differs, so stages of the same size
        // skip the window change.
        if (mc.getWindow().getWidth() != st.width || mc.getWindow().getHeight() != st.height) {
            mc.getWindow().setWindowed(st.width, st.height);
        }
        // The scale is set and the GUI resized before the screen is set or rebuilt, so the page
        // lays out with this stage's size and scale.
        mc.options.guiScale().set(st.scale);
        mc.resizeGui();
        FluxScreen screen = mc.screen instanceof FluxScreen fs && fs.kind() == st.kind
                ? fs : new FluxScreen(st.kind, BlockPos.ZERO);
        // A reused screen is not set again, so only a new instance goes through setScreen.
        if (mc.screen != screen) {
            mc.setScreen(screen);
        }
        // Network 1 is the only one that loadSamples gives statistics, members and connections.
        screen.setAdminNetwork(1);
        // A reused screen may still show the previous stage's dialog, so it is cleared before
        // switching section and rebuilding the page. Any overlay below is then opened on top of
        // the fresh page.
        screen.closeDialog();
        screen.select(st.section);
        screen.rebuildPage();
        switch (st.extra) {
            // A form with sample field values "10" and "800000" and three toggles, only the second
            // of which is on; its submit callback just returns null.
            case "edit" -> screen.openDialog(Dialog.form(
                    Component.translatable("fluxnetworks.connections.edit_title"),
                    Component.translatable("fluxnetworks.connections.edit_message", 3),
                    Icon.EDIT,
                    List.of(Component.translatable("fluxnetworks.home.priority_hint"),
                            Component.translatable("fluxnetworks.home.limit_hint")),
                    List.of(Component.translatable("fluxnetworks.label.priority"),
                            Component.translatable("fluxnetworks.label.limit")),
                    List.of("10", "800000"), 19,
                    List.of(Component.translatable("fluxnetworks.home.surge"),
                            Component.translatable("fluxnetworks.home.unlimited"),
                            Component.translatable("fluxnetworks.home.chunk")),
                    List.of(false, true, false),
                    Component.translatable("fluxnetworks.gui.apply"), (v, t) -> null));
            // Names network 2, which loadSamples marks ENCRYPTED; masked() is called on the dialog
            // before it is opened.
            case "password" -> screen.openDialog(Dialog.input(
                    Component.translatable("fluxnetworks.selection.password_title"),
                    Component.translatable("fluxnetworks.selection.password_message", "Usine Nord"),
                    List.of(Component.translatable("fluxnetworks.label.password")),
                    List.of("secret"), 16,
                    Component.translatable("fluxnetworks.selection.connect"), v -> null).masked());
            // Names network 1, the network the screen administers in every stage.
            case "delete" -> screen.openDialog(Dialog.confirm(
                    Component.translatable("fluxnetworks.settings.delete_title"),
                    Component.translatable("fluxnetworks.settings.delete_message", "Base principale"),
                    true, Component.translatable("fluxnetworks.settings.delete"), () -> {}));
            // Both toasts are queued in the same stage, so one screenshot shows them together.
            case "toast" -> {
                screen.toast(1, Component.translatable("fluxnetworks.response.saved"));
                screen.toast(3, Component.translatable("fluxnetworks.response.no_admin"));
            }
        }
        // Sets the delay that tick counts down before grabbing this stage.
        wait = 25;
    }

    /** Builds the basic tag of one sample network. */
    private static CompoundTag basic(int id, String name, int color, SecurityLevel sec, UUID owner) {
        // Builds the tag keys for the basic section only; owner goes through UUIDUtil.CODEC and
        // security is stored as its byte id.
        CompoundTag t = new CompoundTag();
        t.putInt("networkID", id);
        t.putString("name", name);
        t.putInt("color", color);
        t.store("owner", UUIDUtil.CODEC, owner);
        t.putByte("security", sec.getId());
        return t;
    }

    /** Injects sample data through the client's network update handler. */
    private static void loadSamples(Minecraft mc) {
        // The local profile id, so network 1 and the first member row belong to the running
        // player.
        UUID me = mc.getUser().getProfileId();
        // Sets client-side flags directly instead of receiving them from a server.
        ClientCache.sSuperAdmin = true;
        ClientCache.sCanBeSuperAdmin = true;
        ClientCache.sWirelessNetwork = 1;
        ClientCache.sWirelessMode = 11;

        List<FluxNet.UpdateNetwork.Entry> basics = new ArrayList<>();
        basics.add(new FluxNet.UpdateNetwork.Entry(1, basic(1, "Base principale", 0x295E8A, SecurityLevel.PRIVATE, me)));
        basics.add(new FluxNet.UpdateNetwork.Entry(2, basic(2, "Usine Nord", 0xAA3939, SecurityLevel.ENCRYPTED, UUID.randomUUID())));
        basics.add(new FluxNet.UpdateNetwork.Entry(3, basic(3, "Réseau public", 0x609732, SecurityLevel.PUBLIC, UUID.randomUUID())));
        basics.add(new FluxNet.UpdateNetwork.Entry(4, basic(4, "Ferme à lave", 0xAA6F39, SecurityLevel.PUBLIC, UUID.randomUUID())));
        basics.add(new FluxNet.UpdateNetwork.Entry(5, basic(5, "Laboratoire", 0x582A72, SecurityLevel.PRIVATE, UUID.randomUUID())));
        // Each update carries one NBT section. Basics cover all five networks in one call, while
        // the later sections fill only network 1.
        ClientCache.onUpdateNetwork(new FluxNet.UpdateNetwork(FluxNetwork.NBT_BASIC, basics));

        CompoundTag stats = new CompoundTag();
        stats.putInt("plugs", 6);
        stats.putInt("points", 11);
        stats.putInt("controllers", 1);
        stats.putInt("storages", 4);
        stats.putLong("input", 412_500L);
        stats.putLong("output", 389_120L);
        stats.putLong("buffer", 1_250_000L);
        stats.putLong("energy", 96_400_000L);
        stats.putLong("capacity", 164_000_000L);
        stats.putInt("tick", 37);
        // Twelve samples whose last value, 412_500, equals the "input" value above.
        stats.putLongArray("history", new long[] {
                120_000L, 180_000L, 240_000L, 210_000L, 260_000L, 330_000L,
                310_000L, 380_000L, 360_000L, 420_000L, 395_000L, 412_500L });
        ClientCache.onUpdateNetwork(new FluxNet.UpdateNetwork(FluxNetwork.NBT_STATISTICS,
                List.of(new FluxNet.UpdateNetwork.Entry(1, stats))));

        ListTag members = new ListTag();
        // Rows are read by position in the loop below (UUID, name, AccessLevel, online flag); a
        // row of the wrong shape fails its cast there.
        Object[][] people = {
                { me, mc.getUser().getName(), AccessLevel.OWNER, true },
                { UUID.randomUUID(), "Lyra_42", AccessLevel.ADMIN, true },
                { UUID.randomUUID(), "Kael", AccessLevel.USER, false },
                { UUID.randomUUID(), "Nox", AccessLevel.USER, true },
                { UUID.randomUUID(), "Orion", AccessLevel.BLOCKED, true },
                { UUID.randomUUID(), "Selene", AccessLevel.BLOCKED, true },
        };
        for (Object[] p : people) {
            CompoundTag m = new CompoundTag();
            m.store("playerUUID", UUIDUtil.CODEC, (UUID) p[0]);
            m.putString("cachedName", (String) p[1]);
            m.putByte("accessLevel", ((AccessLevel) p[2]).getKey());
            m.putBoolean("online", (Boolean) p[3]);
            members.add(m);
        }
        CompoundTag mt = new CompoundTag();
        mt.put("members", members);
        ClientCache.onUpdateNetwork(new FluxNet.UpdateNetwork(FluxNetwork.NBT_MEMBERS,
                List.of(new FluxNet.UpdateNetwork.Entry(1, mt))));

        ListTag conns = new ListTag();
        // Columns: device type, custom name (empty for two rows), priority, limit, change
        // (negative for points and the controller), chunk loaded, display item id.
        Object[][] devices = {
                { FluxDeviceType.PLUG, "Générateurs solaires", 10, 600_000L, 250_000L, true, "fluxnetworks:flux_plug" },
                { FluxDeviceType.PLUG, "", 0, 800_000L, 162_500L, true, "fluxnetworks:flux_plug" },
                { FluxDeviceType.POINT, "Machines à minerai", 5, 800_000L, -210_000L, true, "fluxnetworks:flux_point" },
                { FluxDeviceType.POINT, "Fours électriques", 0, 200_000L, -98_000L, true, "fluxnetworks:flux_point" },
                { FluxDeviceType.POINT, "Avant-poste", 0, 800_000L, 0L, false, "fluxnetworks:flux_point" },
                { FluxDeviceType.STORAGE, "Banque d'énergie", 0, 720_000L, 23_380L, true, "fluxnetworks:gargantuan_flux_storage" },
                { FluxDeviceType.CONTROLLER, "", 0, 800_000L, -12_000L, true, "fluxnetworks:flux_controller" },
        };
        int i = 0;
        for (Object[] d : devices) {
            CompoundTag c = new CompoundTag();
            // The position is spread by the row index: row 0 sits at (120, 64, -340) and row 6 at
            // (138, 64, -334), so each device has its own position.
            FluxUtils.writeGlobalPos(c, GlobalPos.of(Level.OVERWORLD, new BlockPos(120 + i * 3, 64, -340 + i)));
            c.putByte("deviceType", ((FluxDeviceType) d[0]).getId());
            c.putInt("networkID", 1);
            c.putString("customName", (String) d[1]);
            c.putInt("priority", (Integer) d[2]);
            c.putLong("limit", (Long) d[3]);
            c.putLong("change", (Long) d[4]);
            c.putBoolean("chunkLoaded", (Boolean) d[5]);
            // Only row 2 is force-loaded and only row 5, the storage, has its limit disabled.
            c.putBoolean("forcedLoading", i == 2);
            c.putBoolean("disableLimit", i == 5);
            c.putString("displayItem", (String) d[6]);
            conns.add(c);
            i++;
        }
        CompoundTag ct = new CompoundTag();
        ct.put("connections", conns);
        ClientCache.onUpdateNetwork(new FluxNet.UpdateNetwork(FluxNetwork.NBT_CONNECTIONS,
                List.of(new FluxNet.UpdateNetwork.Entry(1, ct))));
    }
}
