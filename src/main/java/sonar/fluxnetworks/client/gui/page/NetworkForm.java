/*
 * Holds the create/edit form's values (name, colour, security level, password) in plain fields and
 * builds the widgets that edit them. `build` copies the current fields into new widgets, and each
 * widget writes back through its change callback. `build` also records the y positions that
 * `drawLabels` paints at, so it must run before `drawLabels`. `load` overwrites the fields from an
 * existing network, so it has to run before `build` for the widgets to show the loaded values.
 * `drawPreview` reads the same fields on every frame, so the preview follows edits as they are
 * typed.
 */
package sonar.fluxnetworks.client.gui.page;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import sonar.fluxnetworks.api.NetworkColors;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Segmented;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.client.gui.widget.Widget;
import sonar.fluxnetworks.common.connection.FluxNetwork;

/** The shared create/edit form: name + colour + security + password with a live preview. */
final class NetworkForm {

	/**
	 * These fields are the form's source of truth: widgets are seeded from them in `build` and
	 * update them through `onChange`, and pages read them directly when saving.
	 */
	String name = "";
	int color = NetworkColors.PRESETS[0];
	SecurityLevel security = SecurityLevel.PUBLIC;
	String password = "";

	TextField nameField;
	TextField passwordField;
	TextField hexField;

	/**
	 * Y coordinates recorded by `build` for `drawLabels`; `bottom` is the lowest edge the form
	 * uses.
	 */
	int top, labelName, labelColor, labelSecurity, labelPassword, bottom;

	/** Lay out the form into the left column; the bottom edge consumed is kept in {@code bottom}. */
	void build(Consumer<Widget> add, int x, int y, int w, boolean editing) {
		top = y;
		labelName = y;
		nameField = new TextField(Component.translatable("fluxnetworks.form.name_hint"), Icon.EDIT, 24);
		nameField.setValue(name);
		nameField.onChange(s -> name = s);
		nameField.bounds(x, y + 10, w, 16);
		add.accept(nameField);
		y += 32;

		labelColor = y;
		int sw = 14, gap = 3;
		// Swatches per row, keeping 70px on the right for the hex field; each swatch takes 14px
		// plus a 3px gap. For example, w=200 gives (200-70+3)/17 = 7 per row. The `max` keeps at
		// least one per row when the column is very narrow.
		int perRow = Math.max(1, (w - 70 + gap) / (sw + gap));
		int cx = x, cy = y + 10;
		for (int i = 0; i < NetworkColors.PRESETS.length; i++) {
			int c = NetworkColors.PRESETS[i];
			Widget swatch = new Swatch(c);
			swatch.bounds(cx, cy, sw, sw);
			add.accept(swatch);
			cx += sw + gap;
			if ((i + 1) % perRow == 0 && i + 1 < NetworkColors.PRESETS.length) {
				cx = x;
				cy += sw + gap;
			}
		}
		hexField = new TextField(Component.literal("RRGGBB"), Icon.PALETTE, 6);
		hexField.filter(s -> s.matches("[0-9a-fA-F]{0,6}"));
		// Masks off alpha and zero-pads to six upper-case digits; for example 0x00FF00 shows as
		// "00FF00".
		hexField.setValue(String.format("%06X", color & 0xffffff));
		hexField.onChange(s -> {
			// Only a complete six-digit value commits; while the user is typing a partial value,
			// the previous colour stays in effect.
			if (s.length() == 6) color = Integer.parseInt(s, 16);
		});
		hexField.bounds(x + w - 64, y + 9, 64, 16);
		hexField.tooltip(Component.translatable("fluxnetworks.form.hex_tip"));
		add.accept(hexField);
		y = cy + sw + 8;

		labelSecurity = y;
		Segmented seg = new Segmented(
				Arrays.stream(SecurityLevel.VALUES).map(SecurityLevel::getName).toList(),
				security.ordinal(), id -> {
					security = SecurityLevel.fromId(id);
					// `passwordField` is assigned only later in `build`, so the callback checks
					// for null before toggling its visibility.
					if (passwordField != null)
						passwordField.visible = security == SecurityLevel.ENCRYPTED;
				});
		seg.bounds(x, y + 10, w, 16);
		seg.tooltip(Component.translatable("fluxnetworks.form.security_tip"));
		add.accept(seg);
		y += 32;

		labelPassword = y;
		passwordField = new TextField(Component.translatable(
				editing ? "fluxnetworks.form.password_keep" : "fluxnetworks.form.password_hint"), Icon.KEY,
				16).password();
		passwordField.setValue(password);
		passwordField.onChange(s -> password = s);
		passwordField.bounds(x, y + 10, w, 16);
		// The password box is shown only for ENCRYPTED; the segmented callback keeps this in sync
		// afterwards.
		passwordField.visible = security == SecurityLevel.ENCRYPTED;
		add.accept(passwordField);
		// The password row's top, plus 10 for its label, plus 20 for the field and spacing.
		bottom = y + 10 + 20;
	}

	/** Pre-fill from an existing network (edit mode). */
	void load(FluxNetwork n) {
		name = n.getNetworkName();
		color = n.getNetworkColor();
		security = n.getSecurityLevel();
		// The password is never pre-filled. `SettingsPage.save` treats an empty password on an
		// already-encrypted network as valid.
		password = "";
	}

	/** Section labels + security notes, painted in the dynamic pass. */
	void drawLabels(GuiGraphicsExtractor g, int x, int w) {
		Cards.label(g, Component.translatable("fluxnetworks.label.name"), x, labelName);
		Cards.label(g, Component.translatable("fluxnetworks.label.color"), x, labelColor);
		Cards.label(g, Component.translatable("fluxnetworks.label.security"), x, labelSecurity);
		// For non-encrypted levels, the password slot shows a wrapped description instead of a
		// label, one line every 10px.
		if (security == SecurityLevel.ENCRYPTED) {
			Cards.label(g, Component.translatable("fluxnetworks.label.password"), x, labelPassword);
		} else {
			Component hint = Component.translatable(
					security == SecurityLevel.PUBLIC ? "fluxnetworks.form.public_desc" : "fluxnetworks.form.private_desc");
			int ty = labelPassword + 2;
			for (FormattedCharSequence line : Theme.font().split(hint, w)) {
				g.text(Theme.font(), line, x, ty, Theme.TEXT_MUTED, false);
				ty += 10;
			}
		}
	}

	/** Live network preview card inside (x, y, w, h). */
	void drawPreview(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		Theme.card(g, x, y, w, h, Theme.CARD, Theme.BORDER_SOFT);
		// `color` is stored as RGB, so alpha is forced to opaque before drawing.
		int c = 0xFF000000 | color;
		// identity stripe
		Theme.hGradient(g, x + 1, y + 1, w - 2, 3, c, Theme.lerp(c, 0xFF000000, 0.5f));
		// big beacon badge
		int bs = Math.min(48, w - 24);
		int bx = x + (w - bs) / 2;
		int by = y + 18;
		Theme.card(g, bx, by, bs, bs, c, Theme.withAlpha(0xFFFFFF, 80));
		// The icon is half the badge size, offset by a quarter on each side so it sits centred.
		Icon.BOLT.draw(g, bx + bs / 4, by + bs / 4, bs / 2, Theme.TEXT_ON_ACCENT);

		// A blank name falls back to a placeholder title, so the preview never shows an empty
		// heading.
		Component title = name.isBlank() ? Component.translatable("fluxnetworks.form.preview_name")
				: Component.literal(name);
		int ty = by + bs + 10;
		Theme.textClipped(g, title.copy().withStyle(s -> s.withBold(true)), x + 8, ty, w - 16, Theme.TEXT);
		ty += 13;
		// security chip
		Component sec = security.getName();
		int scol = Cards.securityColor(security);
		// The chip is the text width plus 18: 3px of padding, the 8px icon and a gap put the text
		// 13px in, leaving 5px on the right.
		int cw = Theme.font().width(sec) + 18;
		Theme.round(g, x + 8, ty, cw, 12, Theme.withAlpha(scol, 42));
		Cards.securityIcon(security).draw(g, x + 11, ty + 2, 8, scol);
		g.text(Theme.font(), sec, x + 21, ty + 2, scol, false);
		ty += 18;
		Component owner = Component.translatable("fluxnetworks.form.preview_owner",
				Minecraft.getInstance().player == null ? "?" : Minecraft.getInstance().player.getGameProfile().name());
		for (var line : Theme.font().split(owner, w - 16)) {
			g.text(Theme.font(), line, x + 8, ty, Theme.TEXT_MUTED, false);
			ty += 10;
		}
	}

	private final class Swatch extends Widget {
		private final int c;

		Swatch(int c) {
			this.c = c;
		}

		@Override
		protected void draw(GuiGraphicsExtractor g, int mx, int my, float dt, boolean over) {
			// The selection test ignores alpha, so a colour typed into the hex field highlights
			// its matching preset.
			boolean sel = (color & 0xffffff) == c;
			if (sel) Theme.outlineRound(g, x - 2, y - 2, w + 4, h + 4, 0xFFFFFFFF);
			Theme.card(g, x, y, w, h, 0xFF000000 | c, over ? 0xFFFFFFFF : Theme.withAlpha(0xFFFFFF, 48));
		}

		@Override
		public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
			// Only a left click inside the swatch selects it.
			if (e.button() == 0 && contains(e.x(), e.y())) {
				color = c;
				// Rewrites the hex field so it shows the chosen preset.
				hexField.setValue(String.format("%06X", c));
				ClientCache.clickSound();
				return true;
			}
			return false;
		}
	}

	static List<Component> list(Component... c) {
		return List.of(c);
	}
}
