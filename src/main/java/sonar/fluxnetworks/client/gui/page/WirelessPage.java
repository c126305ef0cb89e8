/*
 * Shows one toggle per WirelessType, skipping CURIOS unless Curios is loaded, and keeps them in
 * step with the mode bitmask and wireless network id held in ClientCache. build creates the
 * toggles from that cached state, each change goes through setMode, which works out a new mask and
 * sends it together with this network's id, and drawBackground paints the row cards behind the
 * toggles. Both build and drawBackground walk types with the same row spacing, so the rows and
 * toggles line up.
 */
package sonar.fluxnetworks.client.gui.page;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.WirelessType;
import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Toggle;
import sonar.fluxnetworks.common.connection.FluxNetwork;

public class WirelessPage extends Page {

    /**
     * Indexed by WirelessType ordinal, so the order must match WirelessType.VALUES.
     */
    private static final Icon[] ICONS = {Icon.WIRELESS, Icon.HAND, Icon.OFFHAND, Icon.HOTBAR, Icon.ARMOR, Icon.INVENTORY, Icon.STAR};
    private static final int ROW_H = 30;

    /**
     * Indexed by ordinal and sized for all types; slots for filtered-out types stay null, which is
     * why every loop over VALUES checks for null.
     */
    private final Toggle[] toggles = new Toggle[WirelessType.VALUES.length];
    private final List<WirelessType> types = new ArrayList<>();

    public WirelessPage(FluxScreen screen) {
        super(screen);
        boolean curios = FluxNetworks.isCuriosLoaded();
        for (WirelessType t : WirelessType.VALUES) {
            if (t != WirelessType.CURIOS || curios) {
                types.add(t);
            }
        }
    }

    @Override
    public Component title() {
        return t("fluxnetworks.wireless.title");
    }

    @Override
    public Component subtitle() {
        return t("fluxnetworks.wireless.subtitle");
    }

    private boolean usesThisNetwork() {
        return ClientCache.sWirelessNetwork == network().getNetworkID();
    }

    @Override
    protected void build() {
        // When another network holds the wireless slot, the lowest bit is cleared so the master
        // toggle shows off while the others keep their cached state.
        int mode = usesThisNetwork() ? ClientCache.sWirelessMode : ClientCache.sWirelessMode & ~1;
        int ry = y + 34;
        for (WirelessType type : types) {
            int i = type.ordinal();
            Toggle t = add(new Toggle(type.isActivated(mode), v -> setMode(type, v)));
            t.x = x + w - 10 - t.w;
            t.y = ry + (ROW_H - t.h) / 2;
            // Every toggle except the master is greyed out unless the master bit is set.
            t.enabled = type == WirelessType.ENABLE_WIRELESS || WirelessType.ENABLE_WIRELESS.isActivated(mode);
            toggles[i] = t;
            // The extra 18 pixels after the first row leave room for the section header that
            // drawBackground draws there.
            ry += ROW_H + (i == 0 ? 18 : 3);
        }
    }

    private void setMode(WirelessType type, boolean on) {
        int mode = usesThisNetwork() ? ClientCache.sWirelessMode : 0;
        // Starting from 0 means the master bit comes only from the type.set call below.
        if (!usesThisNetwork()) {
            // switching away from another network: start from this page's current toggle state
            for (WirelessType t : WirelessType.VALUES) {
                if (toggles[t.ordinal()] != null && t != WirelessType.ENABLE_WIRELESS) {
                    mode = t.set(mode, t == type ? on : toggles[t.ordinal()].value());
                }
            }
        }
        mode = type.set(mode, on);
        // Turning the master on when no other bit is set switches on the main and off hand as a
        // default.
        if (type == WirelessType.ENABLE_WIRELESS && on && (mode & ~1) == 0) {
            // nothing wireless was enabled yet - default to main and off hand
            mode = WirelessType.MAIN_HAND.set(WirelessType.OFF_HAND.set(mode, true), true);
        }
        CompoundTag tag = new CompoundTag();
        tag.putInt("mode", mode);
        tag.putInt("network", network().getNetworkID());
        send("wireless", tag);
        // Updates the local toggles straight away from the mask that was just sent.
        for (WirelessType t : WirelessType.VALUES) {
            if (t != WirelessType.ENABLE_WIRELESS && toggles[t.ordinal()] != null) {
                toggles[t.ordinal()].enabled = WirelessType.ENABLE_WIRELESS.isActivated(mode);
            }
        }
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        FluxNetwork n = network();
        boolean hasController = n.getStatistics().fluxControllerCount > 0;
        int color = hasController ? Theme.SUCCESS : Theme.WARNING;
        Theme.card(g, x, y, w, 26, Theme.lerp(Theme.CARD, color, 0.14f), Theme.lerp(Theme.BORDER, color, 0.5f));
        (hasController ? Icon.CONTROLLER : Icon.WARNING).draw(g, x + 7, y + 7, 12, color);
        Theme.textClipped(g, t(hasController ? "fluxnetworks.wireless.controller_ok" : "fluxnetworks.wireless.no_controller"),
            x + 25, y + 9, w - 32, Theme.lerp(color, -1, 0.4f));
        int ry = y + 34;
        for (WirelessType type : types) {
            int i = type.ordinal();
            boolean master = type == WirelessType.ENABLE_WIRELESS;
            Toggle t = toggles[i];
            // A null toggle means the row is drawn as inactive.
            boolean active = t != null && t.enabled;
            Theme.card(g, x, ry, w, ROW_H, master ? Theme.CARD_SELECTED : Theme.CARD,
                master ? Theme.withAlpha(Theme.ACCENT, 128) : Theme.BORDER_SOFT);
            ICONS[i].draw(g, x + 9, ry + 9, 12, active ? Theme.ACCENT : Theme.TEXT_MUTED);
            // Narrows the text so it does not run under the toggle.
            int textW = w - 40 - (t == null ? 0 : t.w);
            Theme.textClipped(g, type.getName().copy().withStyle(s -> s.withBold(master)), x + 28, ry + 5, textW,
                active ? Theme.TEXT : Theme.TEXT_DIM);
            Theme.textClipped(g, type.getDescription(), x + 28, ry + 16, textW, Theme.TEXT_MUTED);
            ry += ROW_H + (i == 0 ? 18 : 3);
            // Fills the gap left after the master row with the slots header.
            if (i == 0) {
                section(g, t("fluxnetworks.wireless.slots"), x, ry - 13, w);
            }
        }
    }
}
