/*
 * Edits the currently selected network. A `NetworkForm` fills the left column, and a live preview
 * plus the delete button fill the right. `build` reloads the form only when the network id
 * changes, so unsaved edits survive page rebuilds. Save validates the form and sends an
 * `edit_network` packet, and delete sends `delete_network` only after a confirmation dialog.
 * Button enablement follows the screen's access level.
 */
package sonar.fluxnetworks.client.gui.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.util.FluxUtils;

/** Edit the selected network: identity form and deletion. */
public class SettingsPage extends Page {

	private final NetworkForm form = new NetworkForm();
	/**
	 * This sentinel differs from any real network id, so the first `build` always loads the form.
	 */
	private int loadedNetwork = Integer.MIN_VALUE;
	private int formW;

	public SettingsPage(FluxScreen screen) {
		super(screen);
	}

	@Override
	public Component title() {
		return t("fluxnetworks.settings.title");
	}

	@Override
	public Component subtitle() {
		return t("fluxnetworks.settings.subtitle", network().getNetworkName());
	}

	@Override
	protected void build() {
		FluxNetwork n = network();
		if (loadedNetwork != n.getNetworkID()) {
			form.load(n);
			loadedNetwork = n.getNetworkID();
		}
		AccessLevel access = screen.access();

		// The right column is min(150, w/3) wide plus a 12px gap; for example, w=420 gives
		// 420-140-12 = 268 for the form.
		formW = w - Math.min(150, w / 3) - 12;
		form.build(this::add, x, y, formW, true);

		Button save = add(new Button(t("fluxnetworks.gui.save"), Icon.SAVE, Button.Style.PRIMARY, this::save));
		save.bounds(x + formW - 110, y + h - 20, 110, 18);
		// Save stays visible without edit rights but cannot be clicked.
		save.enabled(access.canEdit());
		Button reset = add(new Button(t("fluxnetworks.settings.reset"), null, Button.Style.GHOST,
				() -> {
					form.load(network());
					// Rebuilding is needed because the widgets copy the form values only when they
					// are built.
					screen.rebuildPage();
				}));
		reset.bounds(save.x - 4 - reset.preferredWidth(), y + h - 20, reset.preferredWidth(), 18);

		// right column: danger zone
		int px = x + formW + 12;
		int pw = x + w - px;
		Button delete = add(new Button(t("fluxnetworks.settings.delete"), Icon.TRASH, Button.Style.DANGER,
				() -> confirm(t("fluxnetworks.settings.delete_title"),
						t("fluxnetworks.settings.delete_message", n.getNetworkName()), true,
						t("fluxnetworks.settings.delete"), () -> {
							CompoundTag tag = new CompoundTag();
							tag.putInt("network", n.getNetworkID());
							send("delete_network", tag);
						})));
		delete.bounds(px, y + h - 20, pw, 18);
		delete.enabled(access.canDelete());
		delete.tooltip(t(access.canDelete() ? "fluxnetworks.settings.delete_tip" : "fluxnetworks.response.no_owner"));
	}

	private void save() {
		String name = form.name.trim();
		if (FluxUtils.isBadNetworkName(name)) {
			screen.toast(3, t("fluxnetworks.error.name"));
			return;
		}
		boolean wasEncrypted = network().getSecurityLevel() == SecurityLevel.ENCRYPTED;
		// The password is validated only for ENCRYPTED, and only when a new one was typed or the
		// network was not already encrypted. An empty password therefore passes on an
		// already-encrypted network.
		if (form.security == SecurityLevel.ENCRYPTED && (!form.password.isEmpty() || !wasEncrypted)
				&& FluxUtils.isBadPassword(form.password)) {
			screen.toast(3, t("fluxnetworks.error.password"));
			return;
		}
		CompoundTag tag = new CompoundTag();
		tag.putInt("network", network().getNetworkID());
		tag.putString("name", name);
		tag.putInt("color", form.color);
		tag.putByte("security", form.security.getId());
		tag.putString("password", form.password);
		send("edit_network", tag);
		// The typed password is cleared from the form after sending.
		form.password = "";
	}

	@Override
	public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
		form.drawLabels(g, x, formW);
		int px = x + formW + 12;
		int pw = x + w - px;
		// The preview height leaves 50px of room below it and never exceeds 150.
		form.drawPreview(g, px, y, pw, Math.min(h - 50, 150));

		// Users without edit rights see a warning just above the action buttons.
		if (!screen.access().canEdit())
			Theme.textClipped(g, t("fluxnetworks.response.no_admin"), x, y + h - 34, formW, Theme.WARNING);
	}
}
