/*
 * Lists a network's members and other known players in two tabs, with per-row actions. build()
 * creates the tab switcher, search field and scroll list. Tab and search changes store their value
 * in fields and call refresh(), which filters, sorts and rebuilds the rows. Which buttons each row
 * gets depends on the viewer's access level and the row's own level. Every action ends in edit(),
 * which sends "edit_member"; transfer and remove first go through a confirmation.
 */
package sonar.fluxnetworks.client.gui.page;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.NetworkMember;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.Segmented;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.client.gui.widget.Widget;

/** Suggested players and the member list, switchable by tab. */
public class MembersPage extends Page {

    /**
     * 0 is the members tab, 1 the players tab; tab and query live in fields so a rebuild of the
     * page restores them.
     */
    private int tab;
    private String query = "";
    private ScrollList list;

    public MembersPage(FluxScreen screen) {
        super(screen);
    }

    @Override
    public Component title() {
        return t("fluxnetworks.members.title");
    }

    @Override
    public Component subtitle() {
        // The count leaves out BLOCKED and SUPER_ADMIN entries, so it can differ from the number
        // of rows in either tab.
        long members = network().getAllMembers().stream()
                .filter(m -> m.getAccessLevel() != AccessLevel.BLOCKED && m.getAccessLevel() != AccessLevel.SUPER_ADMIN).count();
        return t("fluxnetworks.members.subtitle", members);
    }

    @Override
    public ScrollList mainList() {
        return list;
    }

    /**
     * Only these three levels count as members; every other level lands on the players tab.
     */
    private static boolean isMember(NetworkMember m) {
        return m.getAccessLevel() == AccessLevel.OWNER || m.getAccessLevel() == AccessLevel.ADMIN
                || m.getAccessLevel() == AccessLevel.USER;
    }

    @Override
    protected void build() {
        // Entries outside the member levels are counted for the badge on the players tab.
        long candidates = network().getAllMembers().stream().filter(m -> !isMember(m)).count();
        Segmented seg = add(new Segmented(List.of(t("fluxnetworks.members.tab_members"),
                t("fluxnetworks.members.tab_players")), tab, i -> {
            tab = i;
            refresh();
        }));
        seg.badge(1, (int) candidates); // suggested players get an attention badge
        // The tab switcher takes half the width, capped at 240, and the search field fills the
        // rest after a 6 px gap; e.g. w = 400 gives segW = 200 and a 194 px search field.
        int segW = Math.min(240, w / 2);
        seg.bounds(x, y, segW, 16);
        TextField search = add(new TextField(t("fluxnetworks.gui.search"), Icon.SEARCH, 32));
        search.setValue(query);
        search.onChange(s -> {
            query = s;
            refresh();
        });
        search.bounds(x + segW + 6, y, w - segW - 6, 16);
        list = add(new ScrollList());
        // The list starts 22 px down: 16 px of controls plus a 6 px gap.
        list.bounds(x, y + 22, w, h - 22);
        refresh();
    }

    private void refresh() {
        AccessLevel me = screen.access();
        List<NetworkMember> members = new ArrayList<>();
        for (NetworkMember m : network().getAllMembers()) {
            // On tab 0 only members pass, on tab 1 only non-members, and on both tabs the cached
            // name must also match the search query.
            if ((tab == 0) == isMember(m) && Rows.matches(m.getCachedName(), query))
                members.add(m);
        }
        // Sorted by access-level ordinal, with ties broken by lower-cased name so capitals do not
        // split the order.
        members.sort(Comparator.<NetworkMember>comparingInt(m -> m.getAccessLevel().ordinal())
                .thenComparing(m -> m.getCachedName().toLowerCase()));
        // With no local player, self is null and equals(null) is false, so no row is marked as
        // "you".
        UUID self = Minecraft.getInstance().player == null ? null : Minecraft.getInstance().player.getUUID();
        List<ScrollList.Row> rows = new ArrayList<>();
        for (NetworkMember m : members) {
            List<Widget> buttons = new ArrayList<>();
            boolean isSelf = m.getPlayerUUID().equals(self);
            AccessLevel a = m.getAccessLevel();
            // Members tab: only delete-capable viewers may change ranks or transfer ownership, and
            // the owner row never gets transfer or remove.
            if (tab == 0) {
                // Promote/demote is limited to delete-capable ranks.
                if (me.canDelete() && a == AccessLevel.USER)
                    buttons.add(Rows.icon(Icon.STAR, Button.Style.SECONDARY, "fluxnetworks.members.make_admin", () -> edit(m, (byte) 2)));
                if (me.canDelete() && a == AccessLevel.ADMIN)
                    buttons.add(Rows.icon(Icon.USER, Button.Style.SECONDARY, "fluxnetworks.members.make_user", () -> edit(m, (byte) 1)));
                if (me.canDelete() && a != AccessLevel.OWNER)
                    buttons.add(Rows.icon(Icon.CROWN, Button.Style.SECONDARY, "fluxnetworks.members.transfer",
                            () -> confirm(t("fluxnetworks.members.transfer"), t("fluxnetworks.members.transfer_message", m.getCachedName()),
                                    true, t("fluxnetworks.members.transfer_confirm"), () -> edit(m, (byte) 4))));
                // Delete-capable ranks may remove anyone but the owner; other editors may remove
                // users or themselves.
                if (me.canEdit() && a != AccessLevel.OWNER && (me.canDelete() || a == AccessLevel.USER || isSelf))
                    buttons.add(Rows.icon(Icon.TRASH, Button.Style.DANGER, "fluxnetworks.members.remove",
                            () -> confirm(t("fluxnetworks.members.remove"), t("fluxnetworks.members.remove_message", m.getCachedName()),
                                    true, t("fluxnetworks.members.remove"), () -> edit(m, (byte) 3))));
            } else if (me.canEdit()) {
                // On the players tab nothing is offered unless the viewer can edit; transfer also
                // needs delete rights, and "add" sends the same type byte as "make user".
                if (me.canDelete())
                    buttons.add(Rows.icon(Icon.CROWN, Button.Style.SECONDARY, "fluxnetworks.members.transfer",
                            () -> confirm(t("fluxnetworks.members.transfer"), t("fluxnetworks.members.transfer_message", m.getCachedName()),
                                    true, t("fluxnetworks.members.transfer_confirm"), () -> edit(m, (byte) 4))));
                buttons.add(Rows.small("fluxnetworks.members.add", Icon.PLUS, Button.Style.PRIMARY, () -> edit(m, (byte) 1)));
            }
            // The renderer captures m, a and isSelf from this loop pass, so each row draws its own
            // player without looking the entry up again.
            rows.add(new Rows.CardRow(30, (g, rx, ry, rw, rh, textRight, hovered) -> {
                head(g, m.getPlayerUUID(), rx + 8, ry + 7, 16);
                int tx = rx + 30;
                Component name = Component.literal(m.getCachedName()).withStyle(s -> s.withBold(true));
                if (isSelf)
                    name = name.copy().append(Component.literal(" ").append(t("fluxnetworks.members.you")).withStyle(s -> s.withBold(false)));
                Theme.textClipped(g, name, tx, ry + 6, textRight - tx, Theme.TEXT);
                int c = 0xff000000 | a.getColor();
                // BLOCKED entries read "not member" and get a muted chip instead of their level
                // colour.
                Component accessName = a == AccessLevel.BLOCKED ? t("fluxnetworks.members.not_member") : a.getName();
                // The chip's returned width places the online dot and the status text after it.
                int cw = Theme.chip(g, tx, ry + 17, accessName,
                        a == AccessLevel.BLOCKED ? Theme.TEXT_MUTED : c);
                Theme.dot(g, tx + cw + 6, ry + 22, m.isOnline() ? Theme.SUCCESS : Theme.TEXT_MUTED);
                Theme.textClipped(g, t(m.isOnline() ? "fluxnetworks.members.online" : "fluxnetworks.members.offline"),
                        tx + cw + 11, ry + 18, textRight - tx - cw - 11, Theme.TEXT_MUTED);
            }, buttons.toArray(Widget[]::new)).accent(0xff000000 | a.getColor()));
        }
        // The empty-state message follows the current tab.
        list.empty(t(tab == 0 ? "fluxnetworks.members.empty" : "fluxnetworks.members.no_players"), Icon.MEMBERS);
        list.setRows(rows);
    }

    /**
     * Type bytes as used by the buttons: 1 for make user or add, 2 for make admin, 3 for remove, 4
     * for transfer ownership.
     */
    private void edit(NetworkMember m, byte type) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("network", network().getNetworkID());
        tag.store("uuid", UUIDUtil.CODEC, m.getPlayerUUID());
        tag.putByte("type", type);
        send("edit_member", tag);
    }

    /**
     * Uses the skin from the connection's player info when the client knows this player, and
     * otherwise the default skin chosen from the UUID; it is static so it needs no page instance.
     */
    static void head(GuiGraphicsExtractor g, UUID uuid, int x, int y, int size) {
        PlayerSkin skin = null;
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        if (conn != null) {
            PlayerInfo info = conn.getPlayerInfo(uuid);
            if (info != null)
                skin = info.getSkin();
        }
        if (skin == null)
            skin = DefaultPlayerSkin.get(uuid);
        PlayerFaceExtractor.extractRenderState(g, skin, x, y, size);
    }
}
