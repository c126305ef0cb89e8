/*
 * Lists every device of the viewed network, filtered by a search query and sorted, with a
 * multi-selection kept as a set of positions. Rows store only a GlobalPos and look the device up
 * on each draw, so a device that leaves the network draws nothing. Edit opens a form seeded from
 * one selected device and sends "edit_connections". Disconnect asks for confirmation, then sends
 * "disconnect". Both requests carry the network ID and the selected positions. Every selection
 * change must be followed by updateButtons to keep the buttons' enabled state and count label in
 * step.
 */
package sonar.fluxnetworks.client.gui.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.api.IFluxDevice;
import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.Dialog;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.client.gui.widget.Widget;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.util.FluxUtils;

/**
 * Every device connected to the current network, with where it is and what it
 * moves. Multi-select powers bulk edits and bulk disconnects.
 */
public class ConnectionsPage extends Page {

    private ScrollList list;
    /**
     * Kept on the page rather than the text field, so the filter survives a rebuild.
     */
    private String query = "";
    /**
     * Outlives rebuilds, and build prunes it against the current connections.
     */
    private final Set<GlobalPos> selected = new HashSet<>();

    private Button editButton;
    private Button disconnectButton;

    public ConnectionsPage(FluxScreen screen) {
        super(screen);
    }

    @Override
    public Component title() {
        return t("fluxnetworks.connections.title");
    }

    @Override
    public Component subtitle() {
        return t("fluxnetworks.connections.subtitle", network().getAllConnections().size());
    }

    @Override
    public ScrollList mainList() {
        return list;
    }

    private boolean canEdit() {
        return screen.access().canEdit();
    }

    @Override
    protected void build() {
        // Drops positions that are no longer connections, so the counts and requests name only
        // current devices.
        selected.removeIf(p -> network().getConnectionByPos(p) == null);

        TextField search = add(new TextField(t("fluxnetworks.gui.search"), Icon.SEARCH, 32));
        // Restores the previous query into the freshly built field.
        search.setValue(query);
        search.onChange(s -> {
            query = s;
            refresh();
        });

        disconnectButton = add(new Button(t("fluxnetworks.connections.disconnect"), Icon.UNLINK, Button.Style.DANGER,
                this::disconnect));
        editButton = add(new Button(t("fluxnetworks.connections.edit"), Icon.EDIT, Button.Style.PRIMARY, this::edit));
        Button all = add(Button.icon(Icon.SELECT, Button.Style.SECONDARY,
                t("fluxnetworks.connections.select_all"), this::selectAll));

        // Laid out right to left from the right edge: disconnect, then edit, then an 18-pixel
        // select-all icon, each with a 4-pixel gap. Search takes whatever width is left. Both text
        // buttons are at least 70 pixels wide.
        int bw = Math.max(editButton.preferredWidth(), 70);
        int dw = Math.max(disconnectButton.preferredWidth(), 70);
        disconnectButton.bounds(x + w - dw, y, dw, 16);
        editButton.bounds(disconnectButton.x - 4 - bw, y, bw, 16);
        all.bounds(editButton.x - 4 - 18, y, 18, 16);
        search.bounds(x, y, all.x - x - 4, 16);

        list = add(new ScrollList().empty(t("fluxnetworks.connections.empty"), Icon.CONNECTIONS));
        list.bounds(x, y + 22, w, h - 22);
        refresh();
    }

    private List<IFluxDevice> filtered() {
        List<IFluxDevice> devices = new ArrayList<>();
        for (IFluxDevice d : network().getAllConnections()) {
            // Devices without a custom name are matched by their translated type name.
            String name = d.getCustomName().isEmpty() ? t(d.getDeviceType().mKey).getString() : d.getCustomName();
            if (Rows.matches(name, query)) {
                devices.add(d);
            }
        }
        // Sorted by device type ordinal, then by priority descending through the negated key, then
        // by packed block position. For example, two devices of one type with priorities 5 and 2
        // get keys -5 and -2, so 5 comes first.
        devices.sort(
                Comparator.<IFluxDevice, Integer>comparing(d -> d.getDeviceType().ordinal())
                        .thenComparing(d -> -d.getRawPriority())
                        .thenComparing(d -> d.getGlobalPos().pos().asLong()));
        return devices;
    }

    /**
     * Rebuilds every row from the filtered list. It runs on each query change and once at the end
     * of build.
     */
    private void refresh() {
        List<ScrollList.Row> rows = new ArrayList<>();
        for (IFluxDevice d : filtered()) {
            rows.add(new DeviceRow(d.getGlobalPos()));
        }
        list.setRows(rows);
        updateButtons();
    }

    private void updateButtons() {
        // Both actions need a non-empty selection and edit access. The label shows the count
        // whether or not the player can edit.
        boolean any = !selected.isEmpty() && canEdit();
        editButton.enabled(any);
        disconnectButton.enabled(any);
        editButton.label(selected.isEmpty()
                ? t("fluxnetworks.connections.edit")
                : t("fluxnetworks.connections.edit_n", selected.size()));
    }

    private void selectAll() {
        List<IFluxDevice> devices = filtered();
        // An empty filtered list never counts as all selected. If every visible device is already
        // selected, the whole set is cleared, including entries hidden by the filter. Otherwise
        // the visible devices are added.
        boolean allSelected = !devices.isEmpty() && devices.stream().allMatch(d -> selected.contains(d.getGlobalPos()));
        if (allSelected) {
            selected.clear();
        } else {
            devices.forEach(d -> selected.add(d.getGlobalPos()));
        }
        updateButtons();
    }

    /**
     * Each selected position becomes its own compound tag. HashSet iteration makes their order
     * unspecified.
     */
    private ListTag positions() {
        ListTag list = new ListTag();
        for (GlobalPos p : selected) {
            CompoundTag c = new CompoundTag();
            FluxUtils.writeGlobalPos(c, p);
            list.add(c);
        }
        return list;
    }

    private void edit() {
        if (selected.isEmpty()) {
            return;
        }
        // Seed the form from the first selected device.
        IFluxDevice first = network().getConnectionByPos(selected.iterator().next());
        if (first == null) {
            return;
        }
        screen.openDialog(Dialog.form(t("fluxnetworks.connections.edit_title"),
                t("fluxnetworks.connections.edit_message", selected.size()), Icon.EDIT,
                List.of(t("fluxnetworks.home.priority_hint"), t("fluxnetworks.home.limit_hint")),
                List.of(t("fluxnetworks.label.priority"), t("fluxnetworks.label.limit")),
                List.of(String.valueOf(first.getRawPriority()), String.valueOf(first.getRawLimit())),
                19,
                List.of(t("fluxnetworks.home.surge"), t("fluxnetworks.home.unlimited"), t("fluxnetworks.home.chunk")),
                List.of(first.getSurgeMode(), first.getDisableLimit(), first.isForcedLoading()),
                t("fluxnetworks.gui.apply"), (values, toggles) -> {
                    CompoundTag s = new CompoundTag();
                    // Inputs are trimmed before parsing, so " 10 " is read as 10. On a parse
                    // failure nothing is sent and the error component is returned. On success the
                    // request is sent and null is returned.
                    try {
                        s.putInt("priority", Integer.parseInt(values.get(0).trim()));
                        s.putLong("limit", Long.parseLong(values.get(1).trim()));
                    } catch (NumberFormatException e) {
                        return t("fluxnetworks.error.number");
                    }
                    s.putBoolean("surgeMode", toggles.get(0));
                    s.putBoolean("disableLimit", toggles.get(1));
                    s.putBoolean("forcedLoading", toggles.get(2));

                    CompoundTag tag = new CompoundTag();
                    tag.putInt("network", network().getNetworkID());
                    tag.put("positions", positions());
                    tag.put("settings", s);
                    // The selection is kept after an edit, unlike after a disconnect.
                    send("edit_connections", tag);
                    return null;
                }));
    }

    private void disconnect() {
        if (selected.isEmpty()) {
            return;
        }
        confirm(t("fluxnetworks.connections.disconnect_title"),
                t("fluxnetworks.connections.disconnect_message", selected.size()), true,
                t("fluxnetworks.connections.disconnect"), () -> {
                    CompoundTag tag = new CompoundTag();
                    tag.putInt("network", network().getNetworkID());
                    tag.put("positions", positions());
                    send("disconnect", tag);
                    // Cleared after sending, since those positions are leaving the network.
                    selected.clear();
                    updateButtons();
                });
    }

    /**
     * One fixed-height row per device position. Its only child is an invisible widget that covers
     * the row and toggles selection.
     */
    private final class DeviceRow extends ScrollList.Row {

        private final GlobalPos pos;

        DeviceRow(GlobalPos pos) {
            super(34);
            this.pos = pos;
            // Invisible hit area that toggles this row's selection.
            add(new Widget() {
                @Override
                protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {}

                @Override
                public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
                    // Only a left click inside the row is handled. Set.remove returns false when
                    // the position was absent, so one call both deselects and decides whether to
                    // add. The click is consumed.
                    if (e.button() == 0 && contains(e.x(), e.y())) {
                        if (!selected.remove(pos)) {
                            selected.add(pos);
                        }
                        ClientCache.clickSound();
                        updateButtons();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected void layout(int rx, int ry, int rw) {
            // Occupy the whole row so the hit target matches the visual.
            children.getFirst().bounds(rx, ry, rw, height);
        }

        @Override
        protected void draw(GuiGraphicsExtractor g, int rx, int ry, int rw, int mx, int my, boolean hovered, float dt) {
            FluxNetwork n = network();
            IFluxDevice d = n.getConnectionByPos(pos);
            // The device may have left the network since the rows were built. In that case the row
            // stays blank.
            if (d == null) {
                return;
            }
            boolean sel = selected.contains(pos);
            Theme.card(g, rx, ry, rw, height, sel ? Theme.CARD_SELECTED : hovered ? Theme.CARD_HOVER : Theme.CARD,
                    sel ? Theme.ACCENT : Theme.BORDER_SOFT);

            // The type colour is made opaque and drawn as a thin stripe down the left edge,
            // lightened 20%.
            int typeColor = 0xff000000 | d.getDeviceType().mColor;
            g.fill(rx + 1, ry + 3, rx + 3, ry + height - 3, Theme.lerp(typeColor, 0xffffffff, 0.2f));

            // Checkbox.
            Theme.card(g, rx + 7, ry + 12, 10, 10, sel ? Theme.ACCENT : Theme.SURFACE, sel ? Theme.ACCENT : Theme.BORDER);
            if (sel) {
                Icon.CHECK.draw(g, rx + 8, ry + 13, 8, Theme.TEXT_ON_ACCENT);
            }

            Theme.round(g, rx + 21, ry + 8, 18, 18, Theme.SURFACE);
            // The item stack is rendered only while a level is loaded. Otherwise the type icon is
            // drawn instead.
            if (Minecraft.getInstance().level != null) {
                g.item(d.getDisplayStack(), rx + 22, ry + 9);
            } else {
                Icon.of(d.getDeviceType()).draw(g, rx + 24, ry + 11, 12, Theme.lerp(typeColor, 0xffffffff, 0.35f));
            }

            int tx = rx + 45;
            // Reserve a right column for the live values.
            int valuesW = Math.min(150, rw / 3);
            int textRight = rx + rw - valuesW - 8;
            Component name = d.getCustomName().isEmpty() ? t(d.getDeviceType().mKey) : Component.literal(d.getCustomName());
            // The name is dimmed while the device's chunk is not loaded.
            Theme.textClipped(g, name.copy().withStyle(s -> s.withBold(true)), tx, ry + 6, textRight - tx,
                    d.isChunkLoaded() ? Theme.TEXT : Theme.TEXT_DIM);

            BlockPos bp = d.getGlobalPos().pos();
            // Only the dimension path is shown, without its namespace.
            String dim = d.getGlobalPos().dimension().identifier().getPath();
            Theme.textClipped(g, Component.literal(bp.getX() + ", " + bp.getY() + ", " + bp.getZ() + "  ·  " + dim),
                    tx, ry + 18, textRight - tx, Theme.TEXT_MUTED);

            // Transfer, priority and limit in the right column.
            int vx = rx + rw - valuesW - 4;
            // Unloaded devices show a warning chip instead of a transfer figure.
            if (!d.isChunkLoaded()) {
                Component c = t("fluxnetworks.connections.unloaded");
                Theme.chip(g, vx, ry + 5, c, Theme.WARNING);
            } else {
                long change = d.getTransferChange();
                // Positive change is shown in the success colour with a "+" prefix, negative
                // change in a fixed colour, and zero in the muted colour.
                int color = change > 0 ? Theme.SUCCESS : change < 0 ? 0xffff8a5d : Theme.TEXT_MUTED;
                Theme.textClipped(g, Component.literal((change > 0 ? "+" : "") + FluxUtils.rate(change)), vx, ry + 6, valuesW, color);
            }
            // Shows ∞ when the limit is disabled, and the short surge label in place of the
            // priority when surge mode is on.
            String limit = d.getDisableLimit() ? "∞" : FluxUtils.rate(d.getRawLimit());
            String prio = d.getSurgeMode() ? t("fluxnetworks.home.surge_short").getString() : String.valueOf(d.getRawPriority());
            Theme.textClipped(g, Component.literal("P " + prio + "  ·  " + limit), vx, ry + 18, valuesW, Theme.TEXT_MUTED);

            // A chunk icon marks forced loading in the row's top-right corner.
            if (d.isForcedLoading()) {
                Icon.CHUNK.draw(g, rx + rw - 14, ry + 5, 9, Theme.ACCENT_2);
            }
        }
    }
}
