// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Single-line text input: value, cursor, selection (cursor to highlight), scrolling, filter and formatters. */
public class EditBox {
    private final Font font;
    private int x;
    private int y;
    private int width;
    private int height;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private int displayPos;
    private boolean focused;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    @Nullable
    private Component hint;
    private Consumer<String> responder = s -> {
    };
    private Predicate<String> filter = s -> true;
    private final List<BiFunction<String, Integer, FormattedCharSequence>> formatters = new ArrayList<>();

    /**
     * The message argument is dropped in this stub, while Minecraft stores it as the widget's
     * message.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value.substring(0, maxLength));
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /** (text, offset of text in the value) -> how that text is drawn. */
    public void addFormatter(BiFunction<String, Integer, FormattedCharSequence> formatter) {
        formatters.add(formatter);
    }

    public String getValue() {
        return value;
    }

    /** Ignored when the filter rejects it; cuts to the max length; cursor to the end. */
    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            moveCursorToEnd(false);
            responder.accept(value);
        }
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void setCursorPosition(int pos) {
        cursor = Math.clamp(pos, 0, value.length());
        scrollToCursor();
    }

    public void setHighlightPos(int pos) {
        highlight = Math.clamp(pos, 0, value.length());
    }

    public void moveCursorToStart(boolean select) {
        moveCursorTo(0, select);
    }

    public void moveCursorToEnd(boolean select) {
        moveCursorTo(value.length(), select);
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) {
            highlight = cursor;
        }
    }

    /** Replaces the selection with text (control characters dropped), within max length and filter. */
    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        text.codePoints().filter(EditBox::allowed).forEach(clean::appendCodePoint);
        int from = Math.min(cursor, highlight);
        int to = Math.max(cursor, highlight);
        int room = maxLength - value.length() + (to - from);
        String add = clean.length() > room ? clean.substring(0, Math.max(0, room)) : clean.toString();
        String next = value.substring(0, from) + add + value.substring(to);
        if (filter.test(next)) {
            value = next;
            moveCursorTo(from + add.length(), false);
            responder.accept(value);
        }
    }

    private static boolean allowed(int cp) {
        return cp >= 32 && cp != 127 && cp != '\u00a7';
    }

    private void delete(int direction) {
        if (cursor == highlight) {
            highlight = Math.clamp(cursor + direction, 0, value.length());
        }
        insertText("");
    }

    public boolean keyPressed(KeyEvent e) {
        if (!focused) {
            return false;
        }
        boolean shift = e.hasShiftDown();
        // Only these keys are handled in this stub; Minecraft also copies, cuts and pastes with
        // Control and moves or deletes whole words with Control held.
        switch (e.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> delete(-1);
            case GLFW.GLFW_KEY_DELETE -> delete(1);
            case GLFW.GLFW_KEY_LEFT -> moveCursorTo(cursor - 1, shift);
            case GLFW.GLFW_KEY_RIGHT -> moveCursorTo(cursor + 1, shift);
            case GLFW.GLFW_KEY_HOME -> moveCursorToStart(shift);
            case GLFW.GLFW_KEY_END -> moveCursorToEnd(shift);
            case GLFW.GLFW_KEY_A -> {
                if (!e.hasControlDown()) {
                    return false;
                }
                moveCursorToEnd(false);
                highlight = 0;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    public boolean charTyped(CharacterEvent e) {
        if (!focused || !allowed(e.codepoint())) {
            return false;
        }
        insertText(e.codepointAsString());
        return true;
    }

    /** Puts the cursor at the clicked character (the caller checks that the click is on the box). */
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // The doubleClick argument is ignored here, while Minecraft selects the word under a
        // double click.
        int inside = (int) e.x() - textX();
        String shown = value.substring(displayPos);
        int n = 0;
        while (n < shown.length() && width(shown.substring(0, n + 1), displayPos) <= inside) {
            n++;
        }
        moveCursorTo(displayPos + n, false);
        return true;
    }

    private int textX() {
        return bordered ? x + 4 : x;
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    private FormattedCharSequence format(String text, int offset) {
        return formatters.isEmpty() ? FormattedCharSequence.forward(text, Style.EMPTY) : formatters.getLast().apply(text, offset);
    }

    private int width(String text, int offset) {
        return font.width(format(text, offset));
    }

    private void scrollToCursor() {
        displayPos = Math.min(displayPos, Math.min(cursor, value.length()));
        while (displayPos < cursor && width(value.substring(displayPos, cursor), displayPos) > innerWidth()) {
            displayPos++;
        }
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        if (bordered) {
            g.fill(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = textX();
        int ty = bordered ? y + (height - 8) / 2 : y;
        if (value.isEmpty() && !focused && hint != null) {
            g.text(font, hint, tx, ty, textColor, false);
        }
        String shown = value.substring(displayPos);
        while (!shown.isEmpty() && width(shown, displayPos) > innerWidth()) {
            shown = shown.substring(0, shown.length() - 1);
        }
        g.text(font, format(shown, displayPos), tx, ty, textColor, false);
        int cursorX = tx + width(value.substring(displayPos, Math.max(displayPos, cursor)), displayPos);
        if (highlight != cursor) {
            int h = Math.clamp(highlight, displayPos, displayPos + shown.length());
            int hx = tx + width(value.substring(displayPos, h), displayPos);
            g.fill(Math.min(cursorX, hx), ty - 1, Math.max(cursorX, hx), ty + 9, 0x800000FF);
        }
        // The cursor is drawn on every frame while focused, unlike Minecraft, where it blinks.
        if (focused) {
            g.fill(cursorX, ty - 1, cursorX + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
