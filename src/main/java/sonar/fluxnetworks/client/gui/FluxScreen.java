/*
 * A client-side manager screen with a left sidebar of sections and the selected page on the right,
 * plus an optional modal dialog and a toast stack. The network being edited depends on how the
 * screen was opened: a device block entity at a fixed position, a held configurator, or an id
 * chosen through setAdminNetwork. network() looks that id up in ClientCache, and access() works
 * out the player's level from it. Each frame compares ClientCache.version() and the current
 * network id with the values recorded at the last rebuildPage, and rebuilds the page when they
 * differ. tick polls the server for live data and closes the screen once the device or
 * configurator is gone. Input goes to the dialog first, then to a typing widget, then to the page,
 * then to sidebar and shortcut handling.
 */
package sonar.fluxnetworks.client.gui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.NetworkMember;
import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.page.AdminPage;
import sonar.fluxnetworks.client.gui.page.ConnectionsPage;
import sonar.fluxnetworks.client.gui.page.CreatePage;
import sonar.fluxnetworks.client.gui.page.HomePage;
import sonar.fluxnetworks.client.gui.page.MembersPage;
import sonar.fluxnetworks.client.gui.page.SelectionPage;
import sonar.fluxnetworks.client.gui.page.SettingsPage;
import sonar.fluxnetworks.client.gui.page.StatisticsPage;
import sonar.fluxnetworks.client.gui.page.WirelessPage;
import sonar.fluxnetworks.client.gui.widget.Dialog;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.Toasts;
import sonar.fluxnetworks.client.gui.widget.Widget;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.item.FluxConfiguratorItem;
import sonar.fluxnetworks.network.FluxNet;
import sonar.fluxnetworks.register.FluxRegistry;

/**
 * The single manager screen: a sidebar on the left and the selected page on the right.
 * The sidebar collapses to icons in a narrow window.
 */
public final class FluxScreen extends Screen {

    /**
     * The sidebar follows the order of NAV, not the order of these constants.
     */
    public enum Section {
        HOME, SELECTION, WIRELESS, CONNECTIONS, STATISTICS, MEMBERS, SETTINGS, CREATE, ADMIN
    }

    /**
     * The compact width applies only when pw < 420. Because init makes pw at least min(width - 16,
     * 560), that happens only for a window narrower than 436.
     */
    private static final int SIDEBAR_FULL = 116;
    private static final int SIDEBAR_COMPACT = 28;
    private static final int NAV_H = 19;

    /**
     * The order here sets the sidebar order, which section firstVisible picks, which section each
     * number key selects and the slots in navHover.
     */
    private static final List<Nav> NAV = List.of(
            new Nav(Section.HOME, Icon.HOME, "fluxnetworks.nav.home"),
            new Nav(Section.SELECTION, Icon.NETWORK, "fluxnetworks.nav.selection"),
            new Nav(Section.WIRELESS, Icon.WIRELESS, "fluxnetworks.nav.wireless"),
            new Nav(Section.CONNECTIONS, Icon.CONNECTIONS, "fluxnetworks.nav.connections"),
            new Nav(Section.STATISTICS, Icon.STATS, "fluxnetworks.nav.statistics"),
            new Nav(Section.MEMBERS, Icon.MEMBERS, "fluxnetworks.nav.members"),
            new Nav(Section.SETTINGS, Icon.SETTINGS, "fluxnetworks.nav.settings"),
            new Nav(Section.CREATE, Icon.CREATE, "fluxnetworks.nav.create"),
            new Nav(Section.ADMIN, Icon.ADMIN, "fluxnetworks.nav.admin"));

    private record Nav(Section section, Icon icon, String key) {
    }

    /**
     * A {@link FluxNet.OpenScreen} kind: DEVICE (located by position), CONFIGURATOR (held item) or
     * ADMIN (operates an arbitrary network).
     */
    private final int kind;
    /**
     * Only read when kind is DEVICE.
     */
    private final BlockPos devicePos;

    /**
     * Stays -1 until setAdminNetwork is called. networkID returns it for every kind other than
     * DEVICE and CONFIGURATOR.
     */
    private int adminNetwork = -1;
    private Section section;
    private final Map<Section, Page> pages = new EnumMap<>(Section.class);
    private final Toasts toasts = new Toasts();
    private Dialog dialog;

    /**
     * seenVersion and seenNetwork hold what rebuildPage last saw. extractRenderState compares them
     * with the current values to decide whether to rebuild.
     */
    private int seenVersion = -1;
    private int seenNetwork = Integer.MIN_VALUE;
    /**
     * Timestamp of the previous frame, used to derive dt for every animation.
     */
    private long lastFrame = System.nanoTime();
    /**
     * Goes from 0 to 1 while opening. The vertical offset (1 - openAnim) * 10 is applied when
     * drawing and subtracted again from click positions.
     */
    private float openAnim;
    /**
     * -1 means the indicator has not been placed yet, so the first frame snaps it to the selected
     * entry instead of sliding.
     */
    private float navIndicator = -1;
    /**
     * Indexed by position in NAV, not in the visible list, so each section keeps its own hover
     * fade when other entries hide.
     */
    private final float[] navHover = new float[NAV.size()];
    private int ticks;

    // layout, recomputed in init()
    private int px, py, pw, ph, sidebar;

    public FluxScreen(int kind, BlockPos devicePos) {
        super(Component.translatable("fluxnetworks.screen.title"));
        this.kind = kind;
        this.devicePos = devicePos;
        // Admin screens start on ADMIN and others on HOME. init switches to firstVisible if the
        // start section is hidden.
        this.section = kind == FluxNet.OpenScreen.ADMIN ? Section.ADMIN : Section.HOME;
    }

    public int kind() {
        return kind;
    }

    public boolean isAdmin() {
        return kind == FluxNet.OpenScreen.ADMIN;
    }

    public boolean isConfigurator() {
        return kind == FluxNet.OpenScreen.CONFIGURATOR;
    }

    /**
     * Returns null when the screen was not opened on a device, when there is no level, or when the
     * block entity at devicePos is not a TileFluxDevice. tick relies on that null to close the
     * screen.
     */
    @Nullable
    public TileFluxDevice device() {
        if (kind != FluxNet.OpenScreen.DEVICE || minecraft == null || minecraft.level == null) {
            return null;
        }
        return minecraft.level.getBlockEntity(devicePos) instanceof TileFluxDevice d ? d : null;
    }

    /**
     * Hands are checked in InteractionHand.values() order, so a configurator in the first hand
     * wins when both hands hold one. Returns EMPTY when neither hand holds one.
     */
    public ItemStack configurator() {
        if (minecraft == null || minecraft.player == null) {
            return ItemStack.EMPTY;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = minecraft.player.getItemInHand(hand);
            if (stack.is(FluxRegistry.FLUX_CONFIGURATOR.get())) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * A DEVICE screen whose block entity is gone reports -1. A CONFIGURATOR screen reads the id
     * stored on the held stack. Every other kind falls through to adminNetwork.
     */
    public int networkID() {
        return switch (kind) {
            case FluxNet.OpenScreen.DEVICE -> {
                TileFluxDevice d = device();
                yield d == null ? -1 : d.getNetworkID();
            }
            case FluxNet.OpenScreen.CONFIGURATOR -> FluxConfiguratorItem.getNetworkID(configurator());
            default -> adminNetwork;
        };
    }

    public FluxNetwork network() {
        // Resolved again on every call, so a change to the device, the stack or adminNetwork shows
        // up right away.
        return ClientCache.getNetwork(networkID());
    }

    public void setAdminNetwork(int id) {
        adminNetwork = id;
    }

    /**
     * An invalid network is BLOCKED even for a super admin, because that check comes first. An
     * explicit member entry takes precedence over the network's general player access.
     */
    public AccessLevel access() {
        FluxNetwork n = network();
        if (!n.isValid()) {
            return AccessLevel.BLOCKED;
        }
        if (ClientCache.sSuperAdmin) {
            return AccessLevel.SUPER_ADMIN;
        }
        if (minecraft == null || minecraft.player == null) {
            return AccessLevel.BLOCKED;
        }
        NetworkMember member = n.getMemberByUUID(minecraft.player.getUUID());
        return member != null ? member.getAccessLevel() : n.getPlayerAccess(minecraft.player);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void removed() {
        // Sends a "close" message with an empty tag whenever the screen is removed.
        ClientCache.send("close", new CompoundTag());
    }

    @Override
    protected void init() {
        // Example for a 960x540 window: pw = min(944, max(560, min(680, 640))) = 640, ph =
        // min(524, max(330, min(400, 405))) = 400, px = 160, py = 70, and the sidebar stays full.
        pw = Math.min(width - 16, Math.max(560, Math.min(680, width * 2 / 3)));
        ph = Math.min(height - 16, Math.max(330, Math.min(400, height * 3 / 4)));
        px = (width - pw) / 2;
        py = (height - ph) / 2;
        sidebar = pw < 420 ? SIDEBAR_COMPACT : SIDEBAR_FULL;
        // init also runs again on a resize, so the section is checked against the current network
        // each time before the page is laid out.
        if (!isVisible(section)) {
            section = firstVisible();
        }
        rebuildPage();
        requestData(section);
    }

    /**
     * Each page is created once per section and cached in the EnumMap. Switching sections or
     * resizing re-inits the same instance rather than making a new one.
     */
    public Page page(Section s) {
        return pages.computeIfAbsent(s, k -> switch (k) {
            case HOME -> new HomePage(this);
            case SELECTION -> new SelectionPage(this);
            case WIRELESS -> new WirelessPage(this);
            case CONNECTIONS -> new ConnectionsPage(this);
            case STATISTICS -> new StatisticsPage(this);
            case MEMBERS -> new MembersPage(this);
            case SETTINGS -> new SettingsPage(this);
            case CREATE -> new CreatePage(this);
            case ADMIN -> new AdminPage(this);
        });
    }

    private Page current() {
        return page(section);
    }

    /**
     * Rebuilds the active page's widgets, typically after a data update.
     */
    public void rebuildPage() {
        // Records the version and network id first, so the next frame does not rebuild again for
        // the same change.
        seenVersion = ClientCache.version();
        seenNetwork = networkID();
        current().init(contentX(), contentY(), contentW(), contentH());
    }

    /**
     * The content area starts 12 px right of the sidebar and 38 px below the top, below the
     * header. With pw 640, ph 400 and a full sidebar it is 500 wide (640 - 116 - 24) and 352 tall
     * (400 - 48).
     */
    public int contentX() {
        return px + sidebar + 12;
    }

    public int contentY() {
        return py + 38;
    }

    public int contentW() {
        return pw - sidebar - 24;
    }

    public int contentH() {
        return ph - 38 - 10;
    }

    /**
     * Hidden sections and the current section are ignored. The old page's widgets are unfocused so
     * no field keeps focus after its page stops receiving input.
     */
    public void select(Section s) {
        if (!isVisible(s) || s == section) {
            return;
        }
        current().widgets().forEach(Widget::unfocus);
        section = s;
        rebuildPage();
        requestData(s);
    }

    public Section section() {
        return section;
    }

    // ---- navigation ------------------------------------------------------

    private boolean isVisible(Section s) {
        // network() is resolved on every call, and this method runs several times per frame
        // through visibleNav.
        boolean hasNetwork = network().isValid();
        return switch (s) {
            // HOME is shown only outside admin mode and ADMIN only in admin mode. The five network
            // sections need a valid network.
            case HOME -> kind != FluxNet.OpenScreen.ADMIN;
            case SELECTION, CREATE -> true;
            case WIRELESS, CONNECTIONS, STATISTICS, MEMBERS, SETTINGS -> hasNetwork;
            case ADMIN -> kind == FluxNet.OpenScreen.ADMIN;
        };
    }

    /**
     * Returns the first visible section in NAV order. For example, an admin screen with no network
     * gets SELECTION, because HOME and the network sections are hidden.
     */
    private Section firstVisible() {
        for (Nav n : NAV) {
            if (isVisible(n.section)) {
                return n.section;
            }
        }
        return Section.SELECTION;
    }

    /**
     * A fresh list on each call. Its indices drive sidebar layout, click hit-testing, number keys
     * and Tab.
     */
    private List<Nav> visibleNav() {
        List<Nav> out = new ArrayList<>();
        for (Nav n : NAV) {
            if (isVisible(n.section)) {
                out.add(n);
            }
        }
        return out;
    }

    // ---- dialogs, toasts, networking --------------------------------------

    public void openDialog(Dialog d) {
        // Unfocuses the page's widgets so none is left typing behind the dialog. typing() then
        // reports false while the dialog is open.
        current().widgets().forEach(Widget::unfocus);
        dialog = d;
    }

    public void closeDialog() {
        dialog = null;
    }

    /**
     * onResponse uses level 1 for success and level 3 for rejection.
     */
    public void toast(int level, Component text) {
        toasts.push(level, text);
    }

    /**
     * Requests the server data a page needs.
     */
    public void requestData(Section s) {
        // Nothing is requested without a valid network. Sections with no live data map to type 0
        // and send nothing. The others send the network id and a data type under "request".
        FluxNetwork n = network();
        if (!n.isValid()) {
            return;
        }
        byte type = switch (s) {
            case MEMBERS -> FluxNetwork.NBT_MEMBERS;
            case CONNECTIONS -> FluxNetwork.NBT_CONNECTIONS;
            case HOME, WIRELESS, STATISTICS -> FluxNetwork.NBT_STATISTICS;
            default -> 0;
        };
        if (type == 0) {
            return;
        }
        CompoundTag tag = new CompoundTag();
        tag.putInt("network", n.getNetworkID());
        tag.putByte("type", type);
        ClientCache.send("request", tag);
    }

    // ---- ticking & responses ----------------------------------------------

    @Override
    public void tick() {
        ticks++;
        // The first 10 ticks never close the screen. After that a DEVICE screen closes when its
        // block entity is gone and a CONFIGURATOR screen closes when no hand holds a configurator.
        if (minecraft != null && minecraft.player != null && ticks > 10) {
            if (kind == FluxNet.OpenScreen.DEVICE && device() == null) {
                onClose();
                return;
            }
            if (kind == FluxNet.OpenScreen.CONFIGURATOR && configurator().isEmpty()) {
                onClose();
                return;
            }
        }
        // At 20 ticks per second, HOME, WIRELESS and STATISTICS refresh about once a second and
        // CONNECTIONS every two seconds. Other sections are not polled.
        if (section == Section.STATISTICS || section == Section.HOME || section == Section.WIRELESS) {
            if (ticks % 20 == 0) {
                requestData(section);
            }
        } else if (section == Section.CONNECTIONS && ticks % 40 == 0) {
            requestData(section);
        }
        // Skipped on a tick that closed the screen, because of the early returns above.
        current().tick(ticks);
    }

    /**
     * Server response to a user action. Code -1 means success, -2 asks for a password.
     */
    public void onResponse(String action, int code) {
        // Success shows a toast for known actions except "edit_tile". After a create the screen
        // moves to HOME (SELECTION for admin screens or when HOME is hidden), and after a delete
        // it moves to the first visible section. select does nothing if that is already the
        // current section.
        if (code == -1) {
            Component msg = switch (action) {
                case "create_network" -> Component.translatable("fluxnetworks.response.created");
                case "delete_network" -> Component.translatable("fluxnetworks.response.deleted");
                case "edit_member" -> Component.translatable("fluxnetworks.response.member");
                case "edit_tile", "edit_connections" -> Component.translatable("fluxnetworks.response.applied");
                case "tile_network", "configurator_network" ->
                        Component.translatable("fluxnetworks.response.connected");
                case "disconnect" -> Component.translatable("fluxnetworks.response.disconnected");
                case "edit_network" -> Component.translatable("fluxnetworks.response.saved");
                default -> null;
            };
            if (msg != null && !action.equals("edit_tile")) {
                toast(1, msg);
            }
            if (action.equals("create_network")) {
                select(kind == FluxNet.OpenScreen.ADMIN ? Section.SELECTION
                        : isVisible(Section.HOME) ? Section.HOME : Section.SELECTION);
            } else if (action.equals("delete_network")) {
                select(firstVisible());
            }
        } else if (code == -2) {
            // page() builds the selection page if it was never opened, so the password prompt can
            // appear from any section.
            if (page(Section.SELECTION) instanceof SelectionPage sp) {
                sp.askPassword(this);
            }
        } else {
            String key = switch (code) {
                case 2 -> "fluxnetworks.response.no_owner";
                case 3 -> "fluxnetworks.response.no_admin";
                case 4 -> "fluxnetworks.response.no_space";
                case 5 -> "fluxnetworks.response.has_controller";
                case 6 -> "fluxnetworks.response.invalid_user";
                case 7 -> "fluxnetworks.response.invalid_password";
                case 8 -> "fluxnetworks.response.banned_loading";
                default -> "fluxnetworks.response.reject";
            };
            toast(3, Component.translatable(key));
        }
    }

    // ---- rendering --------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        g.fillGradient(0, 0, width, height, Theme.BACKDROP_TOP, Theme.BACKDROP_BOTTOM);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        long now = System.nanoTime();
        // dt is capped at 0.1 s, so after a 2 s stall the animations move as if only 0.1 s had
        // passed instead of jumping.
        float dt = Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
        lastFrame = now;
        openAnim = Theme.approach(openAnim, 1f, dt, 10f);
        // Rebuild whenever the client cache has new data or the edited network changed. Data is
        // requested again only when the network changed; a version bump alone just rebuilds.
        // A data update alone waits while a field is typing, so polling doesn't wipe what is typed.
        boolean networkChanged = seenNetwork != networkID();
        // && binds tighter than ||. A network change rebuilds even while a field is typing, but a
        // version bump alone waits until typing stops.
        if (networkChanged || seenVersion != ClientCache.version() && !typing()) {
            // The section may have become hidden since the last frame. For example, after a
            // disconnect MEMBERS goes to HOME, or to SELECTION on an admin screen.
            if (!isVisible(section)) {
                section = firstVisible();
            }
            rebuildPage();
            if (networkChanged) {
                requestData(section);
            }
        }
        boolean modal = dialog != null;
        // While a dialog is open, page widgets get -1,-1 as the mouse position and an inactive
        // flag, so nothing behind the dialog shows hover.
        int hmx = modal ? -1 : mx;
        int hmy = modal ? -1 : my;

        // slide the window into place while opening
        g.pose().pushMatrix();
        // The same offset is subtracted from click positions in mouseClicked so sidebar
        // hit-testing matches what is drawn.
        g.pose().translate(0, (1f - openAnim) * 10f);

        drawFrame(g, hmx, hmy, dt);
        Page page = current();
        drawHeader(g, page);
        page.drawBackground(g, hmx, hmy, dt);
        for (Widget wd : page.widgets()) {
            wd.render(g, hmx, hmy, dt, !modal);
        }
        page.drawForeground(g, hmx, hmy, dt);
        g.pose().popMatrix();

        // Drawn after popMatrix, so toasts do not slide with the window. They are right-aligned 8
        // px from the edge and at least 120 px wide.
        toasts.render(g, width - 8, 8, Math.max(120, width / 3), dt);
        if (dialog != null) {
            // The dialog gets the real mouse position and is dropped on the frame it reports
            // itself closed.
            dialog.render(g, width, height, mx, my, dt);
            if (dialog.isClosed()) {
                dialog = null;
            }
        } else {
            drawTooltip(g, page, mx, my);
        }
    }

    private void drawTooltip(GuiGraphicsExtractor g, Page page, int mx, int my) {
        // Widgets are scanned from last to first, so the one drawn on top wins. The first hovered
        // widget ends the search even when it has no tooltip.
        for (int i = page.widgets().size() - 1; i >= 0; i--) {
            Widget hv = page.widgets().get(i).hovered(mx, my);
            if (hv != null) {
                if (!hv.tooltip.isEmpty()) {
                    g.setComponentTooltipForNextFrame(font, hv.tooltip, mx, my);
                }
                return;
            }
        }
        // the compact sidebar shows icons only, so name the section in a tooltip
        if (sidebar == SIDEBAR_COMPACT) {
            List<Nav> nav = visibleNav();
            for (int i = 0; i < nav.size(); i++) {
                int ny = navY(i);
                // Only the compact sidebar labels entries by tooltip, because it draws icons
                // without text.
                if (mx >= px && mx < px + sidebar && my >= ny && my < ny + navH()) {
                    g.setTooltipForNextFrame(font, Component.translatable(nav.get(i).key), mx, my);
                }
            }
        }
    }

    // ---- chrome -------------------------------------------------------------

    private int navTop() {
        return py + (sidebar == SIDEBAR_COMPACT ? 30 : 38);
    }

    /**
     * Spreads the visible entries between navTop and a bottom margin, with a step from 12 to 21
     * px. Example with a full sidebar, ph 400 and 8 entries: (400 - 40 - 38) / 8 = 40, clamped to
     * 21.
     */
    private int navStep() {
        int count = Math.max(1, visibleNav().size());
        int bottom = py + ph - (sidebar == SIDEBAR_FULL ? 40 : 6);
        return Math.max(12, Math.min(NAV_H + 2, (bottom - navTop()) / count));
    }

    private int navH() {
        // Keeps at least 1 px between entries: a step of 21 gives a height of 19 and a step of 18
        // gives 17.
        return Math.min(NAV_H, navStep() - 1);
    }

    private int navY(int i) {
        return navTop() + i * navStep();
    }

    private Component kindLabel() {
        if (kind == FluxNet.OpenScreen.DEVICE) {
            TileFluxDevice d = device();
            return d == null ? Component.empty() : Component.translatable(d.getDeviceType().mKey);
        }
        // Non-device screens get a fixed label for admin or configurator mode.
        return Component.translatable(kind == FluxNet.OpenScreen.ADMIN
                ? "fluxnetworks.screen.admin"
                : "fluxnetworks.screen.configurator");
    }

    private void drawFrame(GuiGraphicsExtractor g, int mx, int my, float dt) {
        // drop shadow and window
        Theme.shadow(g, px, py, pw, ph, 8);
        Theme.card(g, px, py, pw, ph, Theme.PANEL, Theme.BORDER);

        // sidebar surface with a hairline on its right edge
        g.fill(px + 1, py + 1, px + sidebar, py + ph - 1, Theme.SIDEBAR);
        g.fill(px + sidebar, py + 1, px + sidebar + 1, py + ph - 1, Theme.BORDER_SOFT);

        // accent line across the top, colored by the network
        FluxNetwork net = network();
        // The network color is forced opaque. Without a valid network the accent gradient ends in
        // ACCENT_2 instead.
        int netColor = net.isValid() ? 0xFF000000 | net.getNetworkColor() : Theme.ACCENT_2;
        Theme.hGradient(g, px + 1, py + 1, pw - 2, 2, Theme.ACCENT, netColor);

        if (sidebar == SIDEBAR_FULL) {
            Theme.emblem(g, px + 9, py + 10, 18);
            g.text(font, Component.literal("FLUX").withStyle(s -> s.withBold(true)), px + 32, py + 11, Theme.TEXT, false);
            Theme.textClipped(g, kindLabel(), px + 32, py + 21, sidebar - 38, Theme.TEXT_MUTED);
        } else {
            Theme.emblem(g, px + (sidebar - 18) / 2, py + 7, 18);
        }

        // navigation entries
        List<Nav> nav = visibleNav();
        // Stays 0 if the current section is not in the visible list.
        int selIndex = 0;
        for (int i = 0; i < nav.size(); i++) {
            if (nav.get(i).section == section) {
                selIndex = i;
            }
        }
        if (navIndicator < 0) {
            navIndicator = selIndex;
        }
        // navIndicator eases toward the selected index and can be fractional in between, so the
        // capsule drawn from it slides across entries.
        navIndicator = Theme.approach(navIndicator, selIndex, dt, 16f);
        int navH = navH();

        // sliding accent capsule behind the active entry
        int indY = Math.round(navTop() + navIndicator * navStep());
        Theme.round(g, px + 5, indY, sidebar - 10, navH, Theme.CARD_SELECTED);
        g.fill(px + 5, indY + 3, px + 7, indY + navH - 3, Theme.ACCENT);

        // Centers the 11 px icon: a 19 px entry gives an offset of 4.
        int iconY = (navH - 11) / 2;
        for (int i = 0; i < nav.size(); i++) {
            Nav n = nav.get(i);
            int ny = navY(i);
            boolean over = mx >= px + 5 && mx < px + sidebar - 5 && my >= ny && my < ny + navH;
            int idx = NAV.indexOf(n);
            navHover[idx] = Theme.approach(navHover[idx], over ? 1 : 0, dt, 18f);
            boolean sel = n.section == section;
            // Only unselected entries get the hover wash, with alpha up to 18 scaled by the hover
            // fade.
            if (!sel && navHover[idx] > 0.01f) {
                Theme.round(g, px + 5, ny, sidebar - 10, navH, Theme.withAlpha(0xFFFFFF, (int) (18 * navHover[idx])));
            }
            int color = sel ? Theme.TEXT : Theme.lerp(Theme.TEXT_MUTED, Theme.TEXT_DIM, navHover[idx]);
            int iconColor = sel ? Theme.ACCENT : color;
            if (sidebar == SIDEBAR_FULL) {
                n.icon.draw(g, px + 12, ny + iconY, 11, iconColor);
                // On a configurator screen the HOME entry uses the configurator label.
                Theme.textClipped(g, Component.translatable(
                                n.section == Section.HOME && isConfigurator() ? "fluxnetworks.nav.configurator" : n.key),
                        px + 28, ny + (navH - 8) / 2, sidebar - 41, color);
            } else {
                n.icon.draw(g, px + (sidebar - 11) / 2, ny + iconY, 11, iconColor);
            }
        }

        // footer: the network being edited
        if (sidebar == SIDEBAR_FULL) {
            // The footer sits 30 px above the bottom, inside the 40 px that navStep reserves for a
            // full sidebar.
            int fy = py + ph - 30;
            Theme.divider(g, px + 8, fy - 5, sidebar - 16);
            if (net.isValid()) {
                Theme.card(g, px + 9, fy + 1, 18, 18, netColor, Theme.withAlpha(0xFFFFFF, 64));
                Icon.BOLT.draw(g, px + 13, fy + 5, 10, Theme.TEXT_ON_ACCENT);
                Theme.textClipped(g, net.getNetworkName(), px + 32, fy + 1, sidebar - 40, Theme.TEXT);
                AccessLevel access = access();
                Theme.dot(g, px + 34, fy + 15, 0xFF000000 | access.getColor());
                Theme.textClipped(g, access.getName(), px + 39, fy + 12, sidebar - 47, Theme.TEXT_MUTED);
            } else {
                Theme.card(g, px + 9, fy + 1, 18, 18, Theme.SURFACE, Theme.BORDER);
                Icon.UNLINK.draw(g, px + 13, fy + 5, 10, Theme.TEXT_MUTED);
                Theme.textClipped(g, Component.translatable("fluxnetworks.network.none"), px + 32, fy + 1, sidebar - 40, Theme.TEXT_DIM);
                Theme.textClipped(g, Component.translatable("fluxnetworks.network.none_hint"), px + 32, fy + 12, sidebar - 40, Theme.TEXT_MUTED);
            }
        }
    }

    private void drawHeader(GuiGraphicsExtractor g, Page page) {
        int x = contentX();
        // The title is scaled 1.25x at py + 11, and the subtitle is drawn only when it has text.
        // The divider at py + 35 sits just above contentY at py + 38.
        Theme.textScaled(g, page.title().copy().withStyle(s -> s.withBold(true)), x, py + 11, 1.25f, Theme.TEXT);
        Component sub = page.subtitle();
        if (!sub.getString().isEmpty()) {
            Theme.textClipped(g, sub, x, py + 25, contentW(), Theme.TEXT_MUTED);
        }
        // access level: super admin chip in the corner
        if (ClientCache.sSuperAdmin) {
            Component chip = Component.translatable("fluxnetworks.access.super_admin");
            int cw = Theme.chipWidth(chip);
            // The super admin chip is right-aligned to the content edge using its measured width.
            Theme.chip(g, x + contentW() - cw, py + 12, chip, 0xFFB47CFF);
        }
        Theme.divider(g, x, py + 35, contentW());
    }

    // ---- input ----------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        // An open dialog takes every click.
        if (dialog != null) {
            return dialog.mouseClicked(e, dbl);
        }
        // ty removes the opening slide offset so sidebar hits line up with the drawn entries.
        double ty = e.y() - (1f - openAnim) * 10f;
        List<Nav> nav = visibleNav();
        if (e.x() >= px && e.x() < px + sidebar) {
            for (int i = 0; i < nav.size(); i++) {
                int ny = navY(i);
                if (ty >= ny && ty < ny + navH()) {
                    ClientCache.clickSound();
                    select(nav.get(i).section);
                    return true;
                }
            }
        }
        boolean handled = false;
        // Iterates over a snapshot, so a click handler that rebuilds the widget list does not
        // disturb the loop.
        for (Widget wd : List.copyOf(current().widgets())) {
            // Only the first widget that accepts the click handles it. Later widgets that do not
            // contain the point are unfocused, which moves focus away on a click elsewhere.
            if (!handled && wd.mouseClicked(e, dbl)) {
                handled = true;
            } else if (!wd.contains(e.x(), e.y())) {
                wd.unfocus();
            }
        }
        return handled || super.mouseClicked(e, dbl);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent e) {
        // Every widget gets the release, even with a dialog open, so a drag in progress can end.
        for (Widget wd : current().widgets()) {
            wd.mouseReleased(e);
        }
        return super.mouseReleased(e);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (dialog != null) {
            return true;
        }
        for (Widget wd : current().widgets()) {
            if (wd.mouseDragged(e, dx, dy)) {
                return true;
            }
        }
        return super.mouseDragged(e, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (dialog != null) {
            return true;
        }
        for (Widget wd : current().widgets()) {
            if (wd.mouseScrolled(mx, my, sx, sy)) {
                return true;
            }
        }
        ScrollList list = current().mainList();
        if (list != null) {
            // When no widget takes the wheel, the page's main list scrolls 22 px per notch, with
            // the sign flipped so wheel-up scrolls toward the top.
            list.scrollBy(-sy * 22.0);
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    private boolean typing() {
        for (Widget wd : current().widgets()) {
            if (wd.isTyping()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        if (dialog != null) {
            // Key order: the dialog first, then a typing widget (which gets the key whether it
            // handles it or not), then the page, then shortcuts.
            return dialog.keyPressed(e);
        }
        for (Widget wd : current().widgets()) {
            if (wd.isTyping()) {
                return wd.keyPressed(e);
            }
        }
        if (current().keyPressed(e)) {
            return true;
        }
        int key = e.key();
        // number keys switch sections
        if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            List<Nav> nav = visibleNav();
            int i = key - GLFW.GLFW_KEY_1;
            if (i < nav.size()) {
                ClientCache.clickSound();
                select(nav.get(i).section);
            }
            return true;
        }
        // tab cycles sections
        if (key == GLFW.GLFW_KEY_TAB) {
            List<Nav> nav = visibleNav();
            int i = 0;
            for (int k = 0; k < nav.size(); k++) {
                if (nav.get(k).section == section) {
                    i = k;
                }
            }
            // Shift adds size - 1, which steps back one place. From index 0 of 8 entries, (0 + 7)
            // % 8 = 7. SELECTION is always visible, so size is never 0.
            i = (i + (e.hasShiftDown() ? nav.size() - 1 : 1)) % nav.size();
            select(nav.get(i).section);
            return true;
        }
        ScrollList list = current().mainList();
        if (list != null) {
            // Arrows scroll 24 px. Page keys scroll 80% of the content height, about 282 px for a
            // 352 px area. Home jumps to the top.
            switch (key) {
                case GLFW.GLFW_KEY_DOWN -> {
                    list.scrollBy(24);
                    return true;
                }
                case GLFW.GLFW_KEY_UP -> {
                    list.scrollBy(-24);
                    return true;
                }
                case GLFW.GLFW_KEY_PAGE_DOWN -> {
                    list.scrollBy(contentH() * 0.8);
                    return true;
                }
                case GLFW.GLFW_KEY_PAGE_UP -> {
                    list.scrollBy(-contentH() * 0.8);
                    return true;
                }
                case GLFW.GLFW_KEY_HOME -> {
                    list.scrollToTop();
                    return true;
                }
                default -> {
                }
            }
        }
        // The inventory key closes the screen only when no field is typing.
        if (minecraft != null && minecraft.options.keyInventory.matches(e) && !typing()) {
            onClose();
            return true;
        }
        return super.keyPressed(e);
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        // Characters go to the dialog first, otherwise to the first widget that is typing.
        if (dialog != null) {
            return dialog.charTyped(e);
        }
        for (Widget wd : current().widgets()) {
            if (wd.isTyping()) {
                return wd.charTyped(e);
            }
        }
        return super.charTyped(e);
    }
}
