/*
 * Lists the cached networks, filtered by a search query, as card rows, each with a connect button
 * (a view button in admin mode). `build` lays out the toolbar and list, then calls `refresh`,
 * which rebuilds every row. Editing the search field updates `query` and calls `refresh` again.
 * `connect` either switches the admin's viewed network locally or sends a connection packet and
 * remembers the target in `pendingNetwork`. `askPassword`, called from outside the page, uses
 * `pendingNetwork` to prompt for a password and retry the same connection.
 */
package sonar.fluxnetworks.client.gui.page;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.Dialog;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.util.FluxUtils;

/** Network list with create/connect. In admin mode rows expose view instead of connect. */
public class SelectionPage extends Page {

	/**
	 * Kept across rebuilds and restored into the new search field, so the filter survives a page
	 * rebuild.
	 */
	private String query = "";
	private ScrollList list;

	/**
	 * -1 means no attempt is pending. It is set only by non-admin `connect` calls and read by
	 * `askPassword`.
	 */
	private int pendingNetwork = -1;

	public SelectionPage(FluxScreen screen) {
		super(screen);
	}

	@Override
	public Component title() {
		return t("fluxnetworks.selection.title");
	}

	@Override
	public Component subtitle() {
		return t(screen.isAdmin() ? "fluxnetworks.selection.subtitle_admin" : "fluxnetworks.selection.subtitle",
				ClientCache.getAllNetworks().size());
	}

	@Override
	public ScrollList mainList() {
		return list;
	}

	@Override
	protected void build() {
		TextField search = add(new TextField(t("fluxnetworks.gui.search"), Icon.SEARCH, 32));
		search.setValue(query);
		search.onChange(s -> {
			query = s;
			refresh();
		});

		Button create = add(new Button(t("fluxnetworks.nav.create"), Icon.PLUS, Button.Style.SECONDARY,
				() -> screen.select(FluxScreen.Section.CREATE)));
		// Toolbar buttons are placed right to left; `right` tracks the free edge, with a 4px gap
		// between buttons.
		create.bounds(x + w - create.preferredWidth(), y, create.preferredWidth(), 16);
		int right = create.x - 4;
		// Disconnect appears only for non-admins already on a valid network, and sends network -1
		// with an empty password.
		if (!screen.isAdmin() && network().isValid()) {
			Button disconnect = add(new Button(t("fluxnetworks.selection.disconnect"), Icon.UNLINK,
					Button.Style.DANGER, () -> connect(-1, "")));
			disconnect.bounds(right - disconnect.preferredWidth(), y, disconnect.preferredWidth(), 16);
			right = disconnect.x - 4;
		}
		// The search box takes whatever width remains, less 2px.
		search.bounds(x, y, right - x - 2, 16);

		list = add(new ScrollList().empty(t("fluxnetworks.selection.empty"), Icon.NETWORK));
		list.bounds(x, y + 22, w, h - 22);
		// Must run after `list` is assigned, because `refresh` writes its rows into `list`.
		refresh();
	}

	private void refresh() {
		List<ScrollList.Row> rows = new ArrayList<>();
		int current = screen.networkID();
		for (FluxNetwork n : ClientCache.sortedNetworks()) {
			if (!Rows.matches(n.getNetworkName(), query)) continue;
			// The current network's row gets a disabled "current" button with a no-op action
			// instead of connect.
			boolean selected = n.getNetworkID() == current;
			Button action = selected
					? Rows.small("fluxnetworks.selection.current", Icon.CHECK, Button.Style.SUCCESS, () -> {})
					: Rows.small(screen.isAdmin() ? "fluxnetworks.selection.view" : "fluxnetworks.selection.connect",
					screen.isAdmin() ? Icon.SEARCH : Icon.LINK, Button.Style.PRIMARY,
					() -> connect(n.getNetworkID(), ""));
			action.enabled(!selected);

			SecurityLevel sec = n.getSecurityLevel();
			// Each row is 30px tall. The name line is drawn at +6 and the chip line at +17/18,
			// both clipped to `textRight` so they stay clear of the action button.
			Rows.CardRow row = new Rows.CardRow(30, (g, rx, ry, rw, rh, textRight, hovered) -> {
				Cards.networkBadge(g, rx + 8, ry + 6, 18, n);
				int tx = rx + 32;
				Theme.textClipped(g, Component.literal(n.getNetworkName())
						.withStyle(s -> s.withBold(true)), tx, ry + 6, textRight - tx, Theme.TEXT);
				// second line: security chip + id
				int cx = tx;
				Component secName = sec.getName();
				int scol = Cards.securityColor(sec);
				Theme.round(g, cx, ry + 17, Theme.chipWidth(secName) + 10, 10, Theme.withAlpha(scol, 42));
				Cards.securityIcon(sec).draw(g, cx + 3, ry + 18, 8, scol);
				g.text(Theme.font(), secName, cx + 13, ry + 18, scol, false);
				// Advances past the chip (its width plus 10) and a 4px gap before drawing the id.
				cx += Theme.chipWidth(secName) + 14;
				Theme.textClipped(g, Component.literal("#" + n.getNetworkID()), cx, ry + 18, textRight - cx,
						Theme.TEXT_MUTED);
			}, action).accent(0xFF000000 | n.getNetworkColor());
			rows.add(row);
		}
		list.setRows(rows);
	}

	private void connect(int networkID, String password) {
		// The tag is built up front but sent only in the non-admin path.
		CompoundTag tag = new CompoundTag();
		tag.putInt("network", networkID);
		tag.putString("password", password);
		if (screen.isAdmin()) {
			// Admins only change which network the screen views; no packet is sent, and
			// `pendingNetwork` is left untouched.
			screen.setAdminNetwork(networkID);
			return;
		}
		pendingNetwork = networkID;
		send(screen.isConfigurator() ? "configurator_network" : "tile_network", tag);
	}

	/** Ask for the pending network's password and retry the connection. */
	public void askPassword(FluxScreen screen) {
		FluxNetwork n = ClientCache.getNetwork(pendingNetwork);
		// Does nothing if the cache has no valid network for the pending id.
		if (!n.isValid()) return;
		// The id is captured now, so a later `connect` that changes `pendingNetwork` cannot
		// redirect this dialog's retry.
		int id = pendingNetwork;
		screen.openDialog(Dialog.input(t("fluxnetworks.selection.password_title"),
				t("fluxnetworks.selection.password_message", n.getNetworkName()),
				List.of(t("fluxnetworks.label.password")), List.of(), 16,
				t("fluxnetworks.selection.connect"), v -> {
					String pw = v.getFirst();
					// A bad password returns the error text to the dialog; otherwise the
					// connection is retried with the entered password and null is returned.
					if (FluxUtils.isBadPassword(pw)) return t("fluxnetworks.error.password");
					connect(id, pw);
					return null;
				}).masked());
	}

	@Override
	public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
		// nothing to paint beyond the chrome; empty-state art lives in the list
	}
}
