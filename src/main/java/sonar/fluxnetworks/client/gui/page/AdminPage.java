/*
 * Builds the super-admin page. A toggle sits in a header card, and a button switches the screen to
 * the network selection section. The background redraws from ClientCache on every frame. It draws
 * the header card, tinted while super admin is on, then two stat tiles, wrapped help text and a
 * tools section with two hints. Both the toggle's enabled state and the header description depend
 * on the same two flags, sSuperAdmin and sCanBeSuperAdmin.
 */
package sonar.fluxnetworks.client.gui.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.Toggle;
import sonar.fluxnetworks.common.connection.FluxNetwork;

/**
 * Super-admin page: toggles the {@code super_admin} state and points at the
 * selection page for browsing networks.
 */
public class AdminPage extends Page {

    private Toggle toggle;

    public AdminPage(FluxScreen screen) {
        super(screen);
    }

    @Override
    public Component title() {
        return t("fluxnetworks.admin.title");
    }

    @Override
    public Component subtitle() {
        return t("fluxnetworks.admin.subtitle");
    }

    @Override
    protected void build() {
        // The callback only sends a "super_admin" request carrying an "enable" boolean. It does
        // not change ClientCache.sSuperAdmin, so the card tint read in drawBackground follows the
        // cached value rather than the click.
        toggle = add(new Toggle(ClientCache.sSuperAdmin, v -> {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("enable", v);
            send("super_admin", tag);
        }));
        // Right-aligned with a 10-pixel margin inside the 42-pixel-high header card that
        // drawBackground paints at the page top.
        toggle.x = x + w - 10 - toggle.w;
        toggle.y = y + 15;
        // Stays usable when already on, so it can be switched off, or when the player may become
        // super admin. Otherwise it is disabled, the same case in which the description shows the
        // no_permission text.
        toggle.enabled = ClientCache.sSuperAdmin || ClientCache.sCanBeSuperAdmin;

        Button browse = add(new Button(t("fluxnetworks.admin.browse"), Icon.NETWORK, Button.Style.PRIMARY,
                () -> screen.select(FluxScreen.Section.SELECTION)));
        // Sits between the help text, which starts at y + 92, and the tools section at y + 150.
        browse.bounds(x, y + 120, browse.preferredWidth(), 18);
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        boolean on = ClientCache.sSuperAdmin;
        int accent = on ? 0xffb47cff : Theme.TEXT_MUTED;
        // When on, the fill is blended 16% and the border 60% toward the accent colour. When off,
        // the plain card colours are used.
        Theme.card(g, x, y, w, 42, on ? Theme.lerp(Theme.CARD, 0xffb47cff, 0.16f) : Theme.CARD,
                on ? Theme.lerp(Theme.BORDER, 0xffb47cff, 0.6f) : Theme.BORDER_SOFT);
        Icon.ADMIN.draw(g, x + 10, y + 13, 16, accent);
        // Clipped to w - 80 so the title does not run under the toggle on the right.
        Theme.textClipped(g, t("fluxnetworks.admin.super_admin").withStyle(s -> s.withBold(true)), x + 34, y + 10, w - 80,
                Theme.TEXT);
        Component desc = t(!ClientCache.sSuperAdmin && !ClientCache.sCanBeSuperAdmin
                ? "fluxnetworks.admin.no_permission"
                : "fluxnetworks.admin.super_admin_desc");
        Theme.textClipped(g, desc, x + 34, y + 23, w - 80, Theme.TEXT_MUTED);

        // Network statistics.
        int sy = y + 52;
        int total = ClientCache.getAllNetworks().size();
        // The left tile takes (w - 4) / 2 and the right tile takes the rest after a 4-pixel gap,
        // so odd widths still add up. For example, w = 201 gives 98 + 4 + 99.
        Cards.stat(g, x, sy, (w - 4) / 2, 32, Icon.NETWORK, Theme.ACCENT, t("fluxnetworks.admin.networks"),
                Component.literal(String.valueOf(total)));
        FluxNetwork viewed = network();
        Cards.stat(g, x + (w - 4) / 2 + 4, sy, w - (w - 4) / 2 - 4, 32, Icon.SEARCH, Theme.GOLD,
                t("fluxnetworks.admin.viewing"),
                viewed.isValid() ? Component.literal(viewed.getNetworkName()) : t("fluxnetworks.network.none"));

        int ty = y + 92;
        // Help text wraps at the full page width, with each line advanced 10 pixels.
        for (FormattedCharSequence line : Theme.font().split(t("fluxnetworks.admin.help"), w)) {
            g.text(Theme.font(), line, x, ty, Theme.TEXT_MUTED, false);
            ty += 10;
        }

        // Admin tool hints.
        int hy = y + 150;
        section(g, t("fluxnetworks.admin.tools"), x, hy, w);
        int ly = hy + 14;
        // Each hint gets a bolt icon at the left edge and text wrapped to w - 14 beside it. There
        // are 10 pixels per line and an extra 4 pixels between hints.
        for (String key : new String[]{"fluxnetworks.admin.tool_fill", "fluxnetworks.admin.tool_command"}) {
            Icon.BOLT.draw(g, x, ly, 9, Theme.ACCENT_2);
            for (FormattedCharSequence line : Theme.font().split(t(key), w - 14)) {
                g.text(Theme.font(), line, x + 14, ly, Theme.TEXT_DIM, false);
                ly += 10;
            }
            ly += 4;
        }
    }
}
