// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws one GUI frame straight into an image with Java2D; coordinates are GUI units times the GUI scale. */
public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new ConcurrentHashMap<>();
    private final Graphics2D g;
    private final AffineTransform base;
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private Runnable tooltip;

    public GuiGraphicsExtractor(BufferedImage target, int guiScale) {
        g = target.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        base = AffineTransform.getScaleInstance(guiScale, guiScale);
        guiWidth = Math.ceilDiv(target.getWidth(), guiScale);
        guiHeight = Math.ceilDiv(target.getHeight(), guiScale);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Sets the scissor clip (device space) and the pose transform for the next draw. */
    private Graphics2D prepare() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        AffineTransform t = new AffineTransform(base);
        t.concatenate(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g.setTransform(t);
        g.setComposite(AlphaComposite.SrcOver);
        return g;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        if (argb >>> 24 != 0) {
            prepare().setColor(new Color(argb, true));
            g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        }
    }

    /** Vertical gradient from top to bottom colour. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        prepare().setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Clips later draws to the rectangle (as placed by the current pose), inside any outer scissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        prepare();
        Rectangle r = g.getTransform().createTransformedShape(new Rectangle(x1, y1, x2 - x1, y2 - y1)).getBounds();
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    public void disableScissor() {
        scissors.pop();
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, Language.getInstance().getVisualOrder(text), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        font.draw(prepare(), text, x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, Language.getInstance().getVisualOrder(text), x, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * The pipeline argument is ignored in this stub, which always draws with Java2D, unlike
     * Minecraft, which renders the blit with the given RenderPipeline.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, -1);
    }

    /** Draws the region (u, v, regionWidth x regionHeight) of a texture stretched to width x height, tinted by color. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        BufferedImage img = texture(texture);
        double sx = img.getWidth() / (double) textureWidth;
        double sy = img.getHeight() / (double) textureHeight;
        int x0 = Math.clamp((int) (u * sx), 0, img.getWidth() - 1);
        int y0 = Math.clamp((int) (v * sy), 0, img.getHeight() - 1);
        int w = Math.clamp((int) Math.round(regionWidth * sx), 1, img.getWidth() - x0);
        int h = Math.clamp((int) Math.round(regionHeight * sy), 1, img.getHeight() - y0);
        BufferedImage region = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                region.setRGB(i, j, multiply(img.getRGB(x0 + i, y0 + j), color));
            }
        }
        prepare().drawImage(region, x, y, width, height, null);
    }

    private static int multiply(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            out |= (((a >>> shift) & 0xFF) * ((b >>> shift) & 0xFF) / 255) << shift;
        }
        return out;
    }

    /** assets/<namespace>/<path> from the classpath; a magenta and black checker when missing. */
    private static BufferedImage texture(Identifier id) {
        return TEXTURES.computeIfAbsent(id, k -> {
            String path = "assets/" + id.getNamespace() + "/" + id.getPath();
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    return ImageIO.read(in);
                }
            } catch (IOException e) {
                // drawn as missing
            }
            BufferedImage missing = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
            missing.setRGB(0, 0, 0xFFF800F8);
            missing.setRGB(1, 1, 0xFFF800F8);
            missing.setRGB(1, 0, 0xFF000000);
            missing.setRGB(0, 1, 0xFF000000);
            return missing;
        });
    }

    /** A 16x16 item icon: a square in a colour picked from the item's id. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        // Draws a flat square whose colour comes from hashing the item id, unlike Minecraft, which
        // renders the item's model.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int rgb = Color.HSBtoRGB((String.valueOf(id).hashCode() & 0xFFFF) / 65536f, 0.55f, 0.85f);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (rgb & 0xFCFCFC) >> 2);
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | rgb);
    }

    /** The stack size in the lower right corner when it is not 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here; Minecraft also draws the durability bar of damaged items
        // and the cooldown overlay.
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setComponentTooltipForNextFrame(font, List.of(text), x, y);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = () -> drawTooltip(font, lines, x, y);
    }

    /** Draws what was deferred during the frame (the tooltip) above everything else. */
    public void renderDeferredElements() {
        if (tooltip != null) {
            Runnable t = tooltip;
            tooltip = null;
            pose.pushMatrix().identity();
            t.run();
            pose.popMatrix();
        }
    }

    private void drawTooltip(Font font, List<Component> lines, int mx, int my) {
        if (lines.isEmpty()) {
            return;
        }
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        int h = lines.size() * 10 - 2;
        int x = mx + 12 + w + 4 > guiWidth ? Math.max(4, mx - 16 - w) : mx + 12;
        int y = Math.clamp(my - 12, 4, Math.max(4, guiHeight - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        fillGradient(x - 3, y - 3, x + w + 3, y + h + 3, 0x505000FF, 0x5028007F);
        fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xF0100010);
        for (Component line : lines) {
            text(font, line, x, y, 0xFFFFFFFF, true);
            y += 10;
        }
    }

    public void dispose() {
        g.dispose();
    }
}
