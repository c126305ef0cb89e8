/*
 * A modal dialog with optional text fields and toggles, plus cancel and confirm buttons. Its owner
 * forwards mouse, key and character events and polls isClosed. render recomputes the layout every
 * frame before drawing. submit passes the field texts and toggle states to onConfirm. A null
 * result closes the dialog; any other result is shown as an error line and the dialog stays open.
 */
package sonar.fluxnetworks.client.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Theme;

public final class Dialog {

    private final Component title;
    private final Component message;
    private final Icon icon;
    private final boolean danger;

    private final List<TextField> fields = new ArrayList<>();
    private final List<Component> fieldLabels = new ArrayList<>();
    private final List<Component> toggleLabels = new ArrayList<>();
    private final List<Toggle> toggles = new ArrayList<>();
    private final List<Boolean> toggleValues = new ArrayList<>();
    private final BiFunction<List<String>, List<Boolean>, Component> onConfirm;
    private final Button confirm;
    private final Button cancel;

    private Component error;
    private float appear;
    private boolean closed;
    private int x, y, w, h;

    private Dialog(Component title, Component message, Icon icon, boolean danger, Component confirmLabel, BiFunction<List<String>, List<Boolean>, Component> onConfirm) {
        this.title = title;
        this.message = message;
        this.icon = icon;
        this.danger = danger;
        this.onConfirm = onConfirm;
        // danger gives the confirm button the trash icon and DANGER style. Otherwise it gets the
        // check icon and PRIMARY style.
        confirm = new Button(confirmLabel, danger ? Icon.TRASH : Icon.CHECK, danger ? Button.Style.DANGER : Button.Style.PRIMARY, this::submit);
        // Cancel only marks the dialog closed and never calls onConfirm.
        cancel = new Button(Component.translatable("fluxnetworks.gui.cancel"), null, Button.Style.SECONDARY, () -> closed = true);
    }

    public static Dialog confirm(Component title, Component message, boolean danger, Component confirmLabel, Runnable action) {
        // The callback always returns null, so confirming runs the action and then closes.
        return new Dialog(title, message, danger ? Icon.WARNING : Icon.HELP, danger, confirmLabel, (v, t) -> {
            action.run();
            return null;
        });
    }

    public static Dialog input(Component title, Component message, List<Component> hints, List<String> initial, int maxLength, Component confirmLabel, Function<List<String>, Component> onSubmit) {
        // An input dialog is a form with no field labels and no toggles, and it forwards only the
        // text values.
        return form(title, message, Icon.EDIT, hints, List.of(), initial, maxLength, List.of(), List.of(), confirmLabel, (v, t) -> onSubmit.apply(v));
    }

    public static Dialog form(Component title, Component message, Icon icon, List<Component> hints, List<Component> labels, List<String> initial, int maxLength,
                              List<Component> toggleLabels, List<Boolean> toggleInitial, Component confirmLabel, BiFunction<List<String>, List<Boolean>, Component> onSubmit) {
        Dialog d = new Dialog(title, message, icon, false, confirmLabel, onSubmit);
        // Each hint makes one field. labels and initial may be shorter, in which case the
        // remaining fields start blank and unlabelled.
        for (int i = 0; i < hints.size(); i++) {
            TextField f = new TextField(hints.get(i), null, maxLength);
            if (i < initial.size()) {
                f.setValue(initial.get(i));
            }
            f.onSubmit(s -> d.submit());
            d.fields.add(f);
            d.fieldLabels.add(i < labels.size() ? labels.get(i) : Component.empty());
        }
        for (int i = 0; i < toggleLabels.size(); i++) {
            int index = i;
            // Missing initial toggle values default to false. index is copied so the lambda can
            // write back to its own slot of toggleValues.
            boolean value = i < toggleInitial.size() && toggleInitial.get(i);
            d.toggleLabels.add(toggleLabels.get(i));
            d.toggleValues.add(value);
            d.toggles.add(new Toggle(value, v -> d.toggleValues.set(index, v)));
        }
        if (!d.fields.isEmpty()) {
            d.fields.getFirst().focus();
        }
        return d;
    }

    /**
     * Applies to the fields that exist when called, which after form means every field.
     */
    public Dialog masked() {
        fields.forEach(TextField::password);
        return this;
    }

    public Dialog numeric(boolean signed) {
        fields.forEach(f -> f.numeric(signed));
        return this;
    }

    public boolean isClosed() {
        return closed;
    }

    private void submit() {
        List<String> values = fields.stream().map(TextField::value).toList();
        // The callback gets an unmodifiable snapshot of the toggle states. A non-null result
        // replaces any previous error.
        Component err = onConfirm.apply(values, List.copyOf(toggleValues));
        if (err == null) {
            closed = true;
        } else {
            error = err;
        }
    }

    private List<FormattedCharSequence> lines(int width) {
        return Theme.font().split(message, width);
    }

    // labelled fields need extra room above the input box
    private int fieldStep(int i) {
        // The 11 extra pixels hold the label, which render draws 11 pixels above the field.
        return fieldLabels.get(i).getString().isEmpty() ? 22 : 33;
    }

    public void layout(int screenW, int screenH) {
        // Width is at most 280, and on narrow screens it keeps 12 pixels of margin on each side.
        w = Math.min(280, screenW - 24);
        Font f = Theme.font();
        int textH = message.getString().isEmpty() ? 0 : lines(w - 20).size() * (f.lineHeight + 1);
        int fieldsH = 0;
        for (int i = 0; i < fields.size(); i++) {
            fieldsH += fieldStep(i);
        }
        // Height is a 30 header, the message lines, a 4 gap, each field step, 18 per toggle, a 30
        // footer, and 12 more when there is an error. No message, one unlabelled field, no toggles
        // and no error gives 86.
        h = 30 + textH + 4 + fieldsH + toggles.size() * 18 + 30 + (error != null ? 12 : 0);
        x = (screenW - w) / 2;
        y = (screenH - h) / 2;
        int fy = y + 30 + textH + 4;
        for (int i = 0; i < fields.size(); i++) {
            int labelH = fieldStep(i) - 22;
            fields.get(i).bounds(x + 10, fy + labelH, w - 20, 16);
            fy += fieldStep(i);
        }
        for (Toggle t : toggles) {
            // Toggles are right-aligned with 10 pixels of padding, and their labels are drawn at
            // the left in render.
            t.x = x + w - 10 - t.w;
            t.y = fy + 2;
            fy += 18;
        }
        // The two buttons are equal, with 10 pixels of side padding and a gap of about 6. At a
        // width of 280 each is 127 wide, with cancel at x+10 and confirm at x+143, both 8 pixels
        // above the bottom.
        int bw = (w - 26) / 2;
        cancel.bounds(x + 10, y + h - 26, bw, 18);
        confirm.bounds(x + w - 10 - bw, y + h - 26, bw, 18);
    }

    public void render(GuiGraphicsExtractor g, int screenW, int screenH, int mx, int my, float dt) {
        appear = Theme.approach(appear, 1f, dt, 14f);
        // Laying out every frame lets a new error line or screen size reflow the dialog.
        layout(screenW, screenH);
        g.fill(0, 0, screenW, screenH, Theme.withAlpha(0x000000, (int) (0x90 * appear)));
        g.pose().pushMatrix();
        // Scales from 0.92 to 1 about the dialog centre, by moving the centre to the origin,
        // scaling, then moving it back.
        float s = 0.92f + 0.08f * appear;
        g.pose().translate(x + w / 2f, y + h / 2f);
        g.pose().scale(s, s);
        g.pose().translate(-(x + w / 2f), -(y + h / 2f));
        Theme.shadow(g, x, y, w, h, 6);
        Theme.card(g, x, y, w, h, 0xFF141927, danger ? Theme.withAlpha(Theme.DANGER, 170) : Theme.BORDER);
        Theme.hGradient(g, x + 1, y + 1, w - 2, 2, danger ? Theme.DANGER : Theme.ACCENT, danger ? 0xFFFF9A5D : Theme.ACCENT_2);
        icon.draw(g, x + 10, y + 11, 12, danger ? Theme.DANGER : Theme.ACCENT);
        Theme.textClipped(g, title, x + 28, y + 13, w - 38, Theme.TEXT);
        Font f = Theme.font();
        int ty = y + 30;
        if (!message.getString().isEmpty()) {
            for (var line : lines(w - 20)) {
                g.text(f, line, x + 10, ty, Theme.TEXT_DIM, false);
                ty += f.lineHeight + 1;
            }
        }
        for (int i = 0; i < fields.size(); i++) {
            TextField fld = fields.get(i);
            if (!fieldLabels.get(i).getString().isEmpty()) {
                g.text(f, fieldLabels.get(i), fld.x, fld.y - 11, Theme.TEXT_MUTED, false);
            }
            fld.render(g, mx, my, dt, true);
        }
        for (int i = 0; i < toggles.size(); i++) {
            Toggle t = toggles.get(i);
            Theme.textClipped(g, toggleLabels.get(i), x + 10, t.y + 2, w - 30 - t.w, Theme.TEXT_DIM);
            t.render(g, mx, my, dt, true);
        }
        if (error != null) {
            // Drawn in the 12 extra pixels that layout adds above the buttons.
            Theme.textClipped(g, error, x + 10, y + h - 40, w - 20, Theme.DANGER);
        }
        cancel.render(g, mx, my, dt, true);
        confirm.render(g, mx, my, dt, true);
        g.pose().popMatrix();
    }

    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        // Unfocusing every field before forwarding the click leaves at most one field focused.
        for (TextField f : fields) {
            if (f.contains(e.x(), e.y())) {
                fields.forEach(TextField::unfocus);
                f.mouseClicked(e, dbl);
                return true;
            }
        }
        for (Toggle t : toggles) {
            if (t.mouseClicked(e, dbl)) {
                return true;
            }
        }
        if (confirm.mouseClicked(e, dbl) || cancel.mouseClicked(e, dbl)) {
            return true;
        }
        // Always returns true, so clicks never reach the screen behind. A click outside closes
        // only a plain confirmation, never a dialog with fields or toggles.
        boolean inside = e.x() >= x && e.x() < x + w && e.y() >= y && e.y() < y + h;
        if (!inside && fields.isEmpty() && toggles.isEmpty()) {
            closed = true;
        }
        return true;
    }

    public boolean keyPressed(KeyEvent e) {
        // Escape closes the dialog without calling onConfirm.
        if (e.isEscape()) {
            closed = true;
            return true;
        }
        // Moves focus to the field after the last one being typed in, wrapping from the last field
        // to the first.
        if (e.key() == GLFW.GLFW_KEY_TAB && fields.size() > 1) {
            int i = 0;
            for (int k = 0; k < fields.size(); k++) {
                if (fields.get(k).isTyping()) {
                    i = k;
                }
            }
            fields.forEach(TextField::unfocus);
            fields.get((i + 1) % fields.size()).focus();
            return true;
        }
        // A focused field takes the key, so Enter in a field reaches that field and its onSubmit
        // callback.
        for (TextField f : fields) {
            if (f.isTyping()) {
                return f.keyPressed(e);
            }
        }
        // Enter submits only when no field is focused. Every other key is consumed.
        if (e.key() == GLFW.GLFW_KEY_ENTER || e.key() == GLFW.GLFW_KEY_KP_ENTER) {
            submit();
        }
        return true;
    }

    public boolean charTyped(CharacterEvent e) {
        // Characters go only to the focused field. With no field focused they are consumed.
        for (TextField f : fields) {
            if (f.isTyping()) {
                return f.charTyped(e);
            }
        }
        return true;
    }
}
