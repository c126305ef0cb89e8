package sonar.fluxnetworks.client.gui.page;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.Widget;

/** Row primitives shared by the config pages: search-filtered card rows with right-side actions. */
final class Rows {

	private Rows() {}

	/** Painter for the row body left of the action area; {@code textRight} is the usable right limit. */
	@FunctionalInterface
	interface Painter {
		void paint(GuiGraphicsExtractor g, int x, int y, int w, int h, int textRight, boolean hovered);
	}

	/** Generic card row: an accent stripe, custom painted content, and right-aligned actions. */
	static final class CardRow extends ScrollList.Row {
		private final Painter painter;
		private final Widget[] right;
		private int textRight;
		private int accent;

		CardRow(int height, Painter painter, Widget... right) {
			super(height);
			this.painter = painter;
			this.right = right;
			for (Widget wd : right) add(wd);
		}

		CardRow accent(int color) {
			this.accent = color;
			return this;
		}

		@Override
		protected void layout(int x, int y, int w) {
			// Actions pack from 5 px inside the right edge with 3 px gaps; textRight becomes the
			// free space left of them.
			textRight = layoutRight(x + w - 5, y, height, 3, right);
		}

		@Override
		protected void draw(GuiGraphicsExtractor g, int x, int y, int w, int mx, int my, boolean hovered, float dt) {
			Theme.card(g, x, y, w, height, hovered ? Theme.CARD_HOVER : Theme.CARD, Theme.BORDER_SOFT);
			// An accent of 0 means no stripe, so callers must set alpha for a visible one.
			if (accent != 0) g.fill(x + 1, y + 3, x + 3, y + height - 3, accent);
			// Keep 4 more px between the text and the first action.
			painter.paint(g, x, y, w, height, textRight - 4, hovered);
		}
	}

	/** Section header row with a trailing hairline. */
	static final class HeaderRow extends ScrollList.Row {
		private final Component label;

		HeaderRow(Component label) {
			super(12);
			this.label = label;
		}

		@Override
		protected void layout(int x, int y, int w) {}

		@Override
		protected void draw(GuiGraphicsExtractor g, int x, int y, int w, int mx, int my, boolean hovered, float dt) {
			g.text(Theme.font(), label.copy().withStyle(s -> s.withBold(true)), x + 2, y + 2, Theme.TEXT_MUTED, false);
			int lw = Theme.font().width(label) + 8;
			Theme.divider(g, x + lw, y + 6, w - lw);
		}
	}

	/**
	 * Lays widgets out right to left in argument order, so the first one is rightmost; hidden ones
	 * take no space. Example: right=200, widths 18 and 40, gap 3 places them at 182 and 139 and
	 * returns 136. With nothing visible it returns right.
	 */
	static int layoutRight(int right, int rowY, int rowH, int gap, Widget... ws) {
		int cx = right;
		for (Widget wd : ws) {
			if (!wd.visible) continue;
			cx -= wd.w;
			wd.x = cx;
			// Vertically centred; integer division rounds an odd leftover upward.
			wd.y = rowY + (rowH - wd.h) / 2;
			cx -= gap;
		}
		return cx;
	}

	/** Small icon button (18x16) with a tooltip. */
	static Button icon(Icon icon, Button.Style style, String tooltipKey, Runnable action, Object... args) {
		Button b = Button.icon(icon, style, Component.translatable(tooltipKey, args), action);
		b.w = 18;
		b.h = 16;
		return b;
	}

	/** Small labelled action button (16px tall). */
	static Button small(String key, Icon icon, Button.Style style, Runnable action) {
		return small(Component.translatable(key), icon, style, action);
	}

	static Button small(Component label, Icon icon, Button.Style style, Runnable action) {
		Button b = new Button(label, icon, style, action);
		b.w = b.preferredWidth();
		b.h = 16;
		return b;
	}

	static List<Component> list(Component... c) {
		return List.of(c);
	}

	/** Left-flow widgets at (x, y); returns the right edge consumed. */
	static int flow(int x, int y, int gap, Widget... ws) {
		int cx = x;
		for (Widget wd : ws) {
			if (!wd.visible) continue;
			wd.x = cx;
			wd.y = y;
			cx += wd.w + gap;
		}
		// Includes the trailing gap after the last visible widget.
		return cx;
	}

	/** Case-insensitive row filter. */
	static boolean matches(String value, String query) {
		// A null or blank query matches every row. Only the query is trimmed. The ROOT locale
		// keeps case folding independent of the user's locale.
		return query == null || query.isBlank()
				|| value.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
	}
}
