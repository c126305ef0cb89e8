/*
 * Shows and edits the flow settings of one flux device, or of a held configurator when no device
 * is open. build() takes the starting values from the device when there is one, or else from the
 * configurator's stored tag. It then lays out a name field (device only), priority and limit
 * fields, and toggles, placed below a header card and an optional stats row. drawBackground()
 * draws the header and labels using the positions build() stored, so build() must run before any
 * draw. Save and Enter send every text field together, while each toggle at once sends only its
 * own key, to either "configurator_settings" or "edit_tile".
 */
package sonar.fluxnetworks.client.gui.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.client.gui.widget.Toggle;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.device.TileFluxDevice;
import sonar.fluxnetworks.common.item.FluxConfiguratorItem;
import sonar.fluxnetworks.common.util.FluxUtils;

/**
 * The per-device management page. On a flux block entity it shows the block (icon, name, network
 * chip, live state) and a settings form (name, priority, limit, surge, force-load). In configurator
 * mode there is no block, so it shows the held configurator and edits the same settings.
 */
public class HomePage extends Page {

    /**
     * Height of the header card. It is used both to place formY in build() and to draw the card
     * and stats row, so changing it moves the card and the form together.
     */
    private static final int CARD_H = 46;

    /**
     * nameField stays null in configurator mode, and chunkToggle stays null for storage devices
     * and configurators; drawing code checks both before use.
     */
    private TextField nameField, priorityField, limitField;
    private Toggle surgeToggle, unlimitedToggle, chunkToggle;
    /**
     * Top of the settings section, set in build() and read in drawBackground() for the section
     * heading.
     */
    private int formY;

    public HomePage(FluxScreen screen) {
        super(screen);
    }

    @Override
    public Component title() {
        return t(screen.isConfigurator() ? "fluxnetworks.home.configurator_title" : "fluxnetworks.home.title");
    }

    @Override
    public Component subtitle() {
        return t(screen.isConfigurator() ? "fluxnetworks.home.configurator_subtitle" : "fluxnetworks.home.subtitle");
    }

    /**
     * The 40 px stats row appears only for a real device on a page at least 236 px tall; build()
     * and drawBackground() both call this so the form position and the drawn stats agree.
     */
    private boolean showStats() {
        return screen.device() != null && h >= 236;
    }

    @Override
    protected void build() {
        TileFluxDevice device = screen.device();
        CompoundTag config = FluxConfiguratorItem.getConfig(screen.configurator());
        // Missing configurator keys fall back to 0 or false, so an unset configurator shows a zero
        // priority and limit with both toggles off.
        int priority = device != null ? device.getRawPriority() : config.getIntOr("priority", 0);
        long limit = device != null ? device.getRawLimit() : config.getLongOr("limit", 0L);
        boolean surge = device != null ? device.getSurgeMode() : config.getBooleanOr("surgeMode", false);
        boolean unlimited = device != null ? device.getDisableLimit() : config.getBooleanOr("disableLimit", false);

        // For example, with stats shown formY is y + 46 + 8 + 40 + 2 = y + 96, and without stats
        // it is y + 56; fy then skips 24 px for the section heading and the label drawn 10 px
        // above each field.
        formY = y + CARD_H + 8 + (showStats() ? 40 : 0) + 2;
        // Two columns with a 10 px gap: for w = 300, colW = 145, so the limit field starts at x +
        // 155 and is 145 wide.
        int colW = (w - 10) / 2;
        int fy = formY + 24;

        if (device != null) {
            nameField = add(new TextField(t("fluxnetworks.home.name_hint"), Icon.EDIT, 24));
            nameField.setValue(device.getCustomName());
            nameField.bounds(x, fy, w, 16);
            nameField.onSubmit(s -> apply());
            // Pushes the priority/limit row 30 px down, below the name field and the priority
            // label.
            fy += 30;
        } else {
            nameField = null;
        }
        // Max length 5 fits the tooltip's range ends such as -9999, though the range itself is not
        // enforced here; the limit field's 19 matches the digit count of Long.MAX_VALUE.
        priorityField = add(new TextField(t("fluxnetworks.home.priority_hint"), Icon.STAR, 5).numeric(true));
        priorityField.setValue(String.valueOf(priority));
        priorityField.bounds(x, fy, colW, 16);
        priorityField.tooltip(t("fluxnetworks.home.priority_tip", -9999, 9999));
        priorityField.onSubmit(s -> apply());
        limitField = add(new TextField(t("fluxnetworks.home.limit_hint"), Icon.BOLT, 19).numeric(false));
        limitField.setValue(String.valueOf(limit));
        limitField.bounds(x + colW + 10, fy, w - colW - 10, 16);
        limitField.tooltip(t("fluxnetworks.home.limit_tip"));
        limitField.onSubmit(s -> apply());
        fy += 24;

        // Each toggle is right-aligned in its column, with its label drawn to the left in
        // drawBackground(); the callback sends only that one key, without the text fields.
        surgeToggle = add(new Toggle(surge, v -> applyToggle("surgeMode", v)));
        surgeToggle.x = x + colW - surgeToggle.w;
        surgeToggle.y = fy + 1;
        surgeToggle.tooltip(t("fluxnetworks.home.surge_tip"));
        unlimitedToggle = add(new Toggle(unlimited, v -> applyToggle("disableLimit", v)));
        unlimitedToggle.x = x + w - unlimitedToggle.w;
        unlimitedToggle.y = fy + 1;
        unlimitedToggle.tooltip(t("fluxnetworks.home.unlimited_tip"));
        fy += 18;
        // The chunk-loading toggle is offered only for non-storage devices, never for storage
        // devices or the configurator.
        if (device != null && !device.getDeviceType().isStorage()) {
            chunkToggle = add(new Toggle(device.isForcedLoading(), v -> applyToggle("forcedLoading", v)));
            chunkToggle.x = x + colW - chunkToggle.w;
            chunkToggle.y = fy + 1;
            chunkToggle.tooltip(t("fluxnetworks.home.chunk_tip"));
        } else {
            chunkToggle = null;
        }

        Button save = add(new Button(t("fluxnetworks.gui.save"), Icon.SAVE, Button.Style.PRIMARY, this::apply));
        // Pinned 20 px above the bottom edge at the right; the configurator help text is placed
        // above this row.
        save.bounds(x + w - 96, y + h - 20, 96, 18);
        if (device == null) {
            Button choose = add(new Button(t("fluxnetworks.home.choose_network"), Icon.NETWORK, Button.Style.SECONDARY,
                    () -> screen.select(FluxScreen.Section.SELECTION)));
            choose.bounds(x, y + h - 20, choose.preferredWidth(), 18);
        }
    }

    /**
     * Collects the text fields only; the toggles are sent separately. The name is trimmed, and a
     * priority or limit that does not parse (empty, "12a", or out of int/long range) is left out
     * of the tag instead of being sent as 0.
     */
    private CompoundTag settings() {
        CompoundTag tag = new CompoundTag();
        if (nameField != null)
            tag.putString("customName", nameField.value().trim());
        try {
            tag.putInt("priority", Integer.parseInt(priorityField.value()));
        } catch (NumberFormatException ignored) {
        }
        try {
            tag.putLong("limit", Long.parseLong(limitField.value()));
        } catch (NumberFormatException ignored) {
        }
        return tag;
    }

    /**
     * Shows the "applied" toast right after the send, whatever the outcome on the receiving side.
     */
    private void apply() {
        CompoundTag data = new CompoundTag();
        data.put("settings", settings());
        send(screen.isConfigurator() ? "configurator_settings" : "edit_tile", data);
        screen.toast(1, t("fluxnetworks.response.applied"));
    }

    /**
     * Sends a one-key settings tag with no toast, so flipping a toggle does not also submit
     * unsaved text-field edits.
     */
    private void applyToggle(String key, boolean value) {
        CompoundTag s = new CompoundTag();
        s.putBoolean(key, value);
        CompoundTag data = new CompoundTag();
        data.put("settings", s);
        send(screen.isConfigurator() ? "configurator_settings" : "edit_tile", data);
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        TileFluxDevice device = screen.device();
        FluxNetwork network = network();
        Theme.card(g, x, y, w, CARD_H, Theme.CARD, Theme.BORDER_SOFT);
        // The network colour with full alpha OR'd in, or the muted text colour when there is no
        // valid network; it is reused for the side stripe, the chip tint and the fill bar.
        int netColor = network.isValid() ? 0xff000000 | network.getNetworkColor() : Theme.TEXT_MUTED;
        g.fill(x + 1, y + 3, x + 3, y + CARD_H - 3, netColor);
        Theme.round(g, x + 8, y + 7, 32, 32, Theme.SURFACE);
        // The 16 px item is scaled 1.5x to 24 px and offset 4 px inside the 32 px slot, since (32
        // - 24) / 2 = 4; push/pop keeps the scale from leaking into later drawing.
        ItemStack icon = device != null ? device.getDisplayStack() : screen.configurator();
        if (!icon.isEmpty()) {
            g.pose().pushMatrix();
            g.pose().translate(x + 12, y + 11);
            g.pose().scale(1.5f, 1.5f);
            g.item(icon, 0, 0);
            g.pose().popMatrix();
        }

        Component name, line2;
        if (device != null) {
            // An empty custom name falls back to the translated device type.
            name = device.getCustomName().isEmpty() ? t(device.getDeviceType().mKey)
                    : Component.literal(device.getCustomName());
            BlockPos p = device.getBlockPos();
            // When the stats row is shown, the rate and buffer appear there, so this line shows
            // the block position; otherwise the absolute rate and the buffer are shown inline.
            line2 = showStats()
                    ? t("fluxnetworks.home.position", p.getX(), p.getY(), p.getZ())
                    : Component.literal(FluxUtils.rate(Math.abs(device.getTransferChange())) + "  \u00b7  "
                            + FluxUtils.energy(device.getTransferBuffer()));
        } else {
            name = t("fluxnetworks.screen.configurator");
            line2 = t("fluxnetworks.home.configurator_hint");
        }
        // The 110 px held back keeps the name clear of the network chip, whose width is capped at
        // 110.
        Theme.textClipped(g, name.copy().withStyle(s -> s.withBold(true)), x + 48, y + 10, w - 60 - 110,
                Theme.TEXT);
        Theme.textClipped(g, line2, x + 48, y + 22, w - 60 - 110, Theme.TEXT_MUTED);

        Component net = network.isValid() ? Component.literal(network.getNetworkName())
                : t("fluxnetworks.network.none");
        // The chip is capped at 110 px and right-aligned with an 8 px margin; longer network names
        // are clipped.
        int cw = Math.min(110, Theme.chipWidth(net));
        int chipX = x + w - 8 - cw;
        Theme.round(g, chipX, y + 9, cw, 11, Theme.withAlpha(netColor, 0x33));
        // Valid networks get text halfway between their colour and white, so it stands out against
        // the 0x33-alpha tint of the same colour.
        Theme.textClipped(g, net, chipX + 4, y + 11, cw - 8,
                network.isValid() ? Theme.lerp(netColor, 0xFFFFFFFF, 0.5f) : Theme.TEXT_MUTED);

        if (device != null) {
            boolean ok = network.isValid();
            // The status dot sits 6 px left of the right-aligned online/offline text, so the same
            // text width is measured here and again below.
            Theme.dot(g, x + w - 10 - Theme.font().width(t(ok ? "fluxnetworks.home.online" : "fluxnetworks.home.offline")) - 6,
                    y + 29, ok ? Theme.SUCCESS : Theme.TEXT_MUTED);
            Component state = t(ok ? "fluxnetworks.home.online" : "fluxnetworks.home.offline");
            g.text(Theme.font(), state, x + w - 8 - Theme.font().width(state), y + 26,
                    ok ? Theme.SUCCESS : Theme.TEXT_MUTED, false);
        }

        if (device != null && showStats()) {
            int sy = y + CARD_H + 8;
            // Three stat columns with 4 px gaps; the third takes w - 2 * statW - 8 to absorb
            // rounding, e.g. w = 301 gives statW = 97 and a 99 px third column.
            int statW = (w - 8) / 3;
            long change = device.getTransferChange();
            boolean storage = device.getDeviceType().isStorage();
            // Plugs show "input" with an inbound arrow, storage shows "change", and every other
            // type shows "output".
            Component changeLabel = t(device.getDeviceType().isPlug() ? "fluxnetworks.home.input"
                    : storage ? "fluxnetworks.home.change" : "fluxnetworks.home.output");
            Cards.stat(g, x, sy, statW, 32, device.getDeviceType().isPlug() ? Icon.ARROW_IN : Icon.ARROW_OUT,
                    Theme.ACCENT, changeLabel, Component.literal(FluxUtils.rate(Math.abs(change))));
            Cards.stat(g, x + statW + 4, sy, statW, 32, storage ? Icon.BATTERY : Icon.STORAGE, Theme.GOLD,
                    t(storage ? "fluxnetworks.home.energy" : "fluxnetworks.home.buffer"),
                    Component.literal(FluxUtils.energy(device.getTransferBuffer())));
            if (storage) {
                long cap = device.getMaxTransferLimit();
                // The fill ratio is clamped to 1 and is 0 when the cap is not positive, which
                // avoids dividing by zero; e.g. 250 of 1000 gives 0.25, shown as "25.0".
                float fill = cap <= 0 ? 0f : (float) Math.min(1d, (double) device.getTransferBuffer() / cap);
                int bx = x + 2 * statW + 8, bw = w - 2 * statW - 8;
                Theme.card(g, bx, sy, bw, 32, Theme.CARD, Theme.BORDER_SOFT);
                Theme.textClipped(g, t("fluxnetworks.home.fill", String.format("%.1f", fill * 100f)), bx + 6, sy + 5,
                        bw - 12, Theme.TEXT_MUTED);
                // Without a valid network, netColor equals the muted colour, so the bar uses the
                // accent colour instead.
                Cards.bar(g, bx + 6, sy + 18, bw - 12, 8, fill, netColor == Theme.TEXT_MUTED ? Theme.ACCENT : netColor);
            } else {
                // For non-storage devices, the third card shows the surge label in place of the
                // raw priority when surge mode is on.
                Cards.stat(g, x + 2 * statW + 8, sy, w - 2 * statW - 8, 32, Icon.STAR, Theme.ACCENT_2,
                        t("fluxnetworks.home.effective_priority"), device.getSurgeMode()
                                ? t("fluxnetworks.home.surge_short")
                                : Component.literal(String.valueOf(device.getRawPriority())));
            }
        }

        section(g, t("fluxnetworks.home.settings"), x, formY, w);
        int colW = (w - 10) / 2;
        // Labels sit 10 px above each field, at the positions build() assigned.
        Cards.label(g, t("fluxnetworks.label.priority"), x, priorityField.y - 10);
        Cards.label(g, t("fluxnetworks.label.limit"), limitField.x, limitField.y - 10);
        if (nameField != null) {
            Cards.label(g, t("fluxnetworks.label.name"), x, nameField.y - 10);
        }
        Theme.textClipped(g, t("fluxnetworks.home.surge"), x, surgeToggle.y + 2, colW - surgeToggle.w - 6, Theme.TEXT_DIM);
        Theme.textClipped(g, t("fluxnetworks.home.unlimited"), x + colW + 10, unlimitedToggle.y + 2,
                w - colW - 16 - unlimitedToggle.w, Theme.TEXT_DIM);
        if (chunkToggle != null) {
            Theme.textClipped(g, t("fluxnetworks.home.chunk"), x, chunkToggle.y + 2, colW - chunkToggle.w - 6,
                    Theme.TEXT_DIM);
        }

        // Help text is wrapped to the page width and drawn from 44 px above the bottom at 10 px
        // per line, above the button row.
        if (screen.isConfigurator()) {
            int ty = y + h - 44;
            for (FormattedCharSequence line : Theme.font().split(t("fluxnetworks.home.configurator_help"), w)) {
                g.text(Theme.font(), line, x, ty, Theme.TEXT_MUTED, false);
                ty += 10;
            }
        }
    }
}
