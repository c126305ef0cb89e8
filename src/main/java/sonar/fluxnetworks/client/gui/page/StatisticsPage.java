/*
 * Draws a read-only statistics view of the current network from its NetworkStatistics, rebuilt
 * every frame. drawBackground stacks the sections by moving a running y coordinate down: a row of
 * four device-count cards, a row of three rate cards, a storage summary card with a fill bar, then
 * the history chart from drawChart if enough height is left. build adds no widgets. The network
 * colour picked for the storage bar is passed on to the chart so both use the same tint.
 */
package sonar.fluxnetworks.client.gui.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.Theme;
import sonar.fluxnetworks.common.connection.FluxNetwork;
import sonar.fluxnetworks.common.connection.NetworkStatistics;
import sonar.fluxnetworks.common.util.FluxUtils;

public class StatisticsPage extends Page {

    public StatisticsPage(FluxScreen screen) {
        super(screen);
    }

    @Override
    public Component title() {
        return t("fluxnetworks.statistics.title");
    }

    @Override
    public Component subtitle() {
        return t("fluxnetworks.statistics.subtitle", network().getNetworkName());
    }

    @Override
    protected void build() {
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        FluxNetwork n = network();
        NetworkStatistics s = n.getStatistics();
        int gap = 4;
        // device counts
        int cw = (w - gap * 3) / 4;
        int cy = y;
        // Four columns share the width minus three gaps, and the last card takes whatever integer
        // division left over; with w = 203, cw = 47 and the last card is 203 - 153 = 50 wide.
        Cards.stat(g, x, cy, cw, 32, Icon.PLUG, 0xFF7FC75A, t("fluxnetworks.statistics.plugs"),
            Component.literal(String.valueOf(s.fluxPlugCount)));
        Cards.stat(g, x + cw + gap, cy, cw, 32, Icon.POINT, 0xFFE0645A, t("fluxnetworks.statistics.points"),
            Component.literal(String.valueOf(s.fluxPointCount)));
        Cards.stat(g, x + 2 * (cw + gap), cy, cw, 32, Icon.STORAGE, 0xFF5A9FE0, t("fluxnetworks.statistics.storages"),
            Component.literal(String.valueOf(s.fluxStorageCount)));
        Cards.stat(g, x + 3 * (cw + gap), cy, w - 3 * (cw + gap), 32, Icon.CONTROLLER, 0xFF9BB0B0,
            t("fluxnetworks.statistics.controllers"), Component.literal(String.valueOf(s.fluxControllerCount)));
        cy += 36;
        // Same layout with three columns; with w = 201, cw3 = 64 and the last card gets 201 - 136
        // = 65.
        int cw3 = (w - gap * 2) / 3;
        Cards.stat(g, x, cy, cw3, 32, Icon.ARROW_IN, Theme.SUCCESS, t("fluxnetworks.statistics.input"),
            Component.literal(FluxUtils.rate(s.energyInput)));
        Cards.stat(g, x + cw3 + gap, cy, cw3, 32, Icon.ARROW_OUT, 0xFFFF8A5D, t("fluxnetworks.statistics.output"),
            Component.literal(FluxUtils.rate(s.energyOutput)));
        Cards.stat(g, x + 2 * (cw3 + gap), cy, w - 2 * (cw3 + gap), 32, Icon.CLOCK, Theme.ACCENT_2,
            t("fluxnetworks.statistics.tick"), Component.literal(s.averageTickMicro + " µs/t"));
        // storage summary
        cy += 36;
        Theme.card(g, x, cy, w, 34, Theme.CARD, Theme.BORDER_SOFT);
        Icon.BATTERY.draw(g, x + 8, cy + 11, 12, Theme.GOLD);
        // Zero or negative capacity gives an empty bar instead of dividing by zero, and overfull
        // storage is clamped to 1; 750 of 1000 gives 0.75.
        float fill = s.totalCapacity <= 0L ? 0f : (float) Math.min(1d, s.totalEnergy / (double) s.totalCapacity);
        Component energy = t("fluxnetworks.statistics.energy", FluxUtils.energy(s.totalEnergy),
            FluxUtils.energy(s.totalCapacity));
        // Clipped to w - 120 so the energy text leaves room for the right-aligned buffer label.
        Theme.textClipped(g, energy, x + 26, cy + 6, w - 120, Theme.TEXT);
        Component buffer = t("fluxnetworks.statistics.buffer", FluxUtils.energy(s.totalBuffer));
        g.text(Theme.font(), buffer, x + w - 8 - Theme.font().width(buffer), cy + 6, Theme.TEXT_MUTED, false);
        // OR-ing in the alpha byte makes the network colour fully opaque; an invalid network falls
        // back to the accent colour, and the chart reuses this value.
        int color = n.isValid() ? 0xFF000000 | n.getNetworkColor() : Theme.ACCENT;
        Cards.bar(g, x + 26, cy + 19, w - 34, 8, fill, Theme.lerp(color, -1, 0.1f));
        // history chart
        cy += 40;
        // The chart takes all remaining height down to the page bottom and is skipped at 50 pixels
        // or less.
        int chartH = y + h - cy;
        if (chartH > 50) {
            drawChart(g, x, cy, w, chartH, s, color);
        }
    }

    private void drawChart(GuiGraphicsExtractor g, int cx, int cy, int cw, int ch, NetworkStatistics s, int color) {
        Theme.card(g, cx, cy, cw, ch, Theme.CARD, Theme.BORDER_SOFT);
        g.text(Theme.font(), t("fluxnetworks.statistics.history").withStyle(st -> st.withBold(true)), cx + 8, cy + 6, Theme.TEXT_MUTED, false);
        long[] data = s.energyChange;
        // Starting at 1 keeps log10 defined and gives a scale of 1 when every sample is zero or
        // below.
        long max = 1L;
        for (long v : data) {
            max = Math.max(max, v);
        }
        // Nice upper bound for the Y axis and its labels.
        double mag = Math.pow(10, Math.floor(Math.log10(max)));
        // Rounds max up to a multiple of its leading power of ten, e.g. 3420 gives mag 1000 and
        // top 4000.
        long top = (long) (Math.ceil(max / mag) * mag);
        int labelW = Theme.font().width(FluxUtils.rate(top)) + 6;
        int left = cx + 8 + labelW;
        int right = cx + cw - 10;
        int topY = cy + 26;
        int bottom = cy + ch - 16;
        int gh = bottom - topY;
        // Gives up when the plot area is too small to draw a readable grid.
        if (gh < 10 || right - left < 20) {
            return;
        }
        // Five grid lines at quarter steps, with the brighter baseline at i = 0; top 4000 gives
        // labels for 0, 1000, 2000, 3000 and 4000.
        for (int i = 0; i <= 4; i++) {
            int gy = bottom - gh * i / 4;
            g.fill(left, gy, right, gy + 1, i == 0 ? Theme.withAlpha(0xFFFFFF, 48) : Theme.DIVIDER);
            String label = FluxUtils.rate(top * i / 4L);
            g.text(Theme.font(), label, left - 4 - Theme.font().width(label), gy - 4, Theme.TEXT_MUTED, false);
        }
        int n = data.length;
        int line = Theme.lerp(color, -1, 0.25f);
        int[] px = new int[n];
        int[] py = new int[n];
        for (int i = 0; i < n; i++) {
            // Samples are spread evenly so the first sits at left and the last at right.
            px[i] = left + (right - left) * i / (n - 1);
            py[i] = bottom - (int) Math.round(gh * Math.min(1d, data[i] / (double) top));
        }
        // Interpolate between the stored samples so the curve looks smooth.
        for (int x = left; x <= right; x++) {
            // Maps the pixel column to a fractional sample index, and capping i at n - 2 keeps i +
            // 1 in range at x == right, where t = n - 1 and f becomes 1.
            double t = ((double) (x - left) / (right - left)) * (n - 1);
            int i = Math.min(n - 2, (int) t);
            double f = t - i;
            int yTop = (int) Math.round(py[i] + (py[i + 1] - py[i]) * f);
            // The gradient is skipped when the curve lies on the baseline, leaving a zero-height
            // fill.
            if (yTop < bottom) {
                g.fillGradient(x, yTop, x + 1, bottom, Theme.withAlpha(line, 112), Theme.withAlpha(line, 8));
            }
            g.fill(x, yTop - 1, x + 1, yTop + 1, line);
        }
        for (int i = 0; i < n; i++) {
            // A white 5-pixel dot under a 3-pixel dot in the line colour outlines each sample.
            Theme.round(g, px[i] - 2, py[i] - 2, 5, 5, -1);
            Theme.round(g, px[i] - 1, py[i] - 1, 3, 3, line);
        }
        // The label gets (n - 1) * 5, e.g. 60 for 13 samples.
        Component axis = t("fluxnetworks.statistics.history_axis", (n - 1) * 5);
        g.text(Theme.font(), axis, left, bottom + 4, Theme.TEXT_MUTED, false);
        Component now = t("fluxnetworks.statistics.now");
        g.text(Theme.font(), now, right - Theme.font().width(now), bottom + 4, Theme.TEXT_MUTED, false);
    }
}
