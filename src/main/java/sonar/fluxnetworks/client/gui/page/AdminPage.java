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
        toggle = add(new Toggle(ClientCache.sSuperAdmin, v -> {
            CompoundTag tag = new CompoundTag();
            tag.putBoolean("enable", v);
            send("super_admin", tag);
        }));
        toggle.x = x + w - 10 - toggle.w;
        toggle.y = y + 15;
        toggle.enabled = ClientCache.sSuperAdmin || ClientCache.sCanBeSuperAdmin;

        Button browse = add(new Button(t("fluxnetworks.admin.browse"), Icon.NETWORK, Button.Style.PRIMARY,
                () -> screen.select(FluxScreen.Section.SELECTION)));
        browse.bounds(x, y + 120, browse.preferredWidth(), 18);
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        boolean on = ClientCache.sSuperAdmin;
        int accent = on ? 0xffb47cff : 0xff6f7a91;
        Theme.card(g, x, y, w, 42, on ? Theme.lerp(0xff1a2131, 0xffb47cff, 0.16f) : 0xff1a2131,
                on ? Theme.lerp(0xff262e42, 0xffb47cff, 0.6f) : 0xff1c2333);
        Icon.ADMIN.draw(g, x + 10, y + 13, 16, accent);
        Theme.textClipped(g, t("fluxnetworks.admin.super_admin").withStyle(s -> s.withBold(true)), x + 34, y + 10, w - 80,
                0xffe8ecf5);
        Component desc = t(!ClientCache.sSuperAdmin && !ClientCache.sCanBeSuperAdmin
                ? "fluxnetworks.admin.no_permission"
                : "fluxnetworks.admin.super_admin_desc");
        Theme.textClipped(g, desc, x + 34, y + 23, w - 80, 0xff6f7a91);

        // Network statistics.
        int sy = y + 52;
        int total = ClientCache.getAllNetworks().size();
        Cards.stat(g, x, sy, (w - 4) / 2, 32, Icon.NETWORK, 0xff6c8cff, t("fluxnetworks.admin.networks"),
                Component.literal(String.valueOf(total)));
        FluxNetwork viewed = network();
        Cards.stat(g, x + (w - 4) / 2 + 4, sy, w - (w - 4) / 2 - 4, 32, Icon.SEARCH, 0xfff2c14e,
                t("fluxnetworks.admin.viewing"),
                viewed.isValid() ? Component.literal(viewed.getNetworkName()) : t("fluxnetworks.network.none"));

        int ty = y + 92;
        for (FormattedCharSequence line : Theme.font().split(t("fluxnetworks.admin.help"), w)) {
            g.text(Theme.font(), line, x, ty, 0xff6f7a91, false);
            ty += 10;
        }

        // Admin tool hints.
        int hy = y + 150;
        section(g, t("fluxnetworks.admin.tools"), x, hy, w);
        int ly = hy + 14;
        for (String key : new String[]{"fluxnetworks.admin.tool_fill", "fluxnetworks.admin.tool_command"}) {
            Icon.BOLT.draw(g, x, ly, 9, 0xffb18cff);
            for (FormattedCharSequence line : Theme.font().split(t(key), w - 14)) {
                g.text(Theme.font(), line, x + 14, ly, 0xffaab3c7, false);
                ly += 10;
            }
            ly += 4;
        }
    }
}
