/*
 * Drives FluxScreen through the ClientTest helpers and checks how keys and clicks are routed
 * between an open dialog, a focused text field and the screen itself. An open dialog takes keys
 * first. A typing field takes digit keys that would otherwise switch sections. Escape removes one
 * layer at a time. settle and pixels read screen internals directly: settle forces the slide-in to
 * its end so that two captures of one widget line up, and pixels copies a field's text area from
 * the main render target so drawn text can be compared.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;
import static sonar.fluxnetworks.client.gui.FluxScreen.Section.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.client.gui.widget.ScrollList;
import sonar.fluxnetworks.client.gui.widget.Segmented;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.register.FluxRegistry;

/** The input rules of FluxScreen: dialogs, text fields and navigation keys. */
class ScreenInputTest extends ClientTest {

    @Test
    void dialogsCloseOnEscapeAndOutsideClicksAndConfirmOnEnter() {
        // The id is kept only to check at the end whether the network still exists.
        int id = setup("Net");
        go(CONNECTIONS);
        click(button("fluxnetworks.connections.select_all"));
        // The edit button's label takes the number of selected rows, which is 1 here because only
        // one device is connected.
        click(button("fluxnetworks.connections.edit_n", 1));
        // The point (1, 1) is at the window's corner, well outside any dialog.
        clickAt(1, 1);
        assertNotNull(dialog(), "a dialog with fields stays open on a click outside");
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(dialog());
        // Escape was consumed by the dialog, so neither the section nor the screen changed.
        assertEquals(CONNECTIONS, screen().section(), "Escape closed only the dialog");

        go(SETTINGS);
        Button delete = button("fluxnetworks.settings.delete");
        click(delete);
        // With no dialog open, a digit key would switch sections; staying on SETTINGS shows the
        // dialog swallowed it.
        key(GLFW.GLFW_KEY_1);
        assertEquals(SETTINGS, screen().section(), "keys go to the dialog");
        // The delete confirmation has no fields, so unlike the edit dialog an outside click
        // dismisses it.
        clickAt(1, 1);
        assertNull(dialog());
        click(delete);
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(dialog());
        assertTrue(net(id).isValid());
        // Dismissing the dialogs by Escape or an outside click sent nothing to the server.
        assertTrue(sent.stream().noneMatch(a -> a.action().equals("edit_connections") || a.action().equals("delete_network")));
        click(delete);
        // Enter confirms the delete dialog, which takes the network down.
        key(GLFW.GLFW_KEY_ENTER);
        assertFalse(net(id).isValid());
    }

    @Test
    void textFieldsTypeDeleteLimitAndMask() {
        login(false);
        place(me, FluxRegistry.FLUX_PLUG_ITEM, a);
        open(a);
        go(CREATE);
        settle();
        TextField name = all(TextField.class).getFirst();
        click(name);
        type("Net1");
        // "Net1" contains a digit, which would otherwise have switched the section.
        assertEquals(CREATE, screen().section(), "a typing field takes the number keys");
        assertEquals("Net1", name.value());
        key(GLFW.GLFW_KEY_BACKSPACE);
        assertEquals("Net", name.value());
        type("x".repeat(30));
        // "Net" plus 30 more characters is cut to 24, so the field refuses input past 24
        // characters.
        assertEquals(24, name.value().length());
        // Narrow "iiii" and wide "WWWW" cover different pixels, so a plain field must draw
        // differently for each. The same pair serves as the control for the masked check below.
        retype("iiii");
        int[] plain = pixels(name);
        retype("WWWW");
        assertFalse(Arrays.equals(plain, pixels(name)));
        key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(name.isTyping());
        // The first Escape only ends typing; a second would close the screen.
        assertNotNull(mc.screen, "Escape only left the field");

        Segmented security = all(Segmented.class).getFirst();
        // The middle of the security control picks the level that ScreenTest shows as security 1
        // (encrypted), which enables the password field.
        clickAt(security.x + security.w / 2.0, security.y + 8);
        // The password field is the third text field on the page.
        TextField password = all(TextField.class).get(2);
        click(password);
        type("iiii");
        int[] masked = pixels(password);
        retype("WWWW");
        // Identical pixels for two different strings show that every character is drawn the same,
        // while the stored value stays the real text.
        assertArrayEquals(masked, pixels(password), "the password is drawn masked");
        assertEquals("WWWW", password.value());
    }

    @Test
    void typingSurvivesDataUpdates() {
        setup("Net");
        TextField name = all(TextField.class).getFirst();
        click(name);
        type("Ma");
        // Twenty steps let data updates arrive, which must not reset or unfocus the field
        // mid-typing.
        step(20);
        type("in");
        // The field is looked up again so the check still holds if the page rebuilt its widgets.
        assertEquals("Main", all(TextField.class).getFirst().value());
    }

    @Test
    void navigationKeysAndSidebar() {
        // Twenty is enough for "Net" plus the 19 below; stop() in ServerTest puts the limit back
        // to 3.
        FluxConfig.maximumPerPlayer = 20;
        setup("Net");
        for (int i = 0; i < 19; i++) {
            // The extra networks are created through the client's action path and give the
            // selection list enough rows to scroll.
            ClientCache.send("create_network", tag("name", "N" + i, "security", (byte) 0));
        }
        // Digit keys pick sections by position, and 4 lands on CONNECTIONS.
        key(GLFW.GLFW_KEY_4);
        assertEquals(CONNECTIONS, screen().section());
        key(GLFW.GLFW_KEY_9);
        assertEquals(CONNECTIONS, screen().section(), "no ninth section");
        // Tab moves to the next section, and Shift+Tab moves back.
        key(GLFW.GLFW_KEY_TAB);
        assertEquals(STATISTICS, screen().section());
        key(GLFW.GLFW_KEY_TAB, GLFW.GLFW_MOD_SHIFT);
        assertEquals(CONNECTIONS, screen().section());
        // sidebar rows: from the content top, 21 apart (8 entries), 19 high; clicked low in the row,
        // which stays inside it while the window slides up into place
        clickAt(screen().contentX() - 100, screen().contentY() + 21 + 17);
        assertEquals(SELECTION, screen().section());
        ScrollList list = page().mainList();
        key(GLFW.GLFW_KEY_DOWN);
        // The trace of the scroll target: Down adds 24 (24), PageDown adds 0.8 of the content
        // height (24 + 0.8h), Up takes 24 back (0.8h), and Home returns to 0.
        assertEquals(24.0, (double) field(list, "target"));
        key(GLFW.GLFW_KEY_PAGE_DOWN);
        assertEquals(24 + screen().contentH() * 0.8, (double) field(list, "target"));
        key(GLFW.GLFW_KEY_UP);
        assertEquals(screen().contentH() * 0.8, (double) field(list, "target"));
        key(GLFW.GLFW_KEY_HOME);
        assertEquals(0.0, (double) field(list, "target"));
        // E is the inventory key; it closes the screen and sends a "close" action.
        key(GLFW.GLFW_KEY_E);
        assertNull(mc.screen, "the inventory key closes the screen");
        assertNotNull(sent("close"));
    }

    /** Ends the window's slide-in, so that frames draw the page at the same place. */
    void settle() {
        try {
            Field f = FluxScreen.class.getDeclaredField("openAnim");
            f.setAccessible(true);
            // A value of 1 is where the slide-in ends, so later frames draw the page at its final
            // place.
            f.setFloat(screen(), 1f);
        } catch (ReflectiveOperationException e) {
            // A renamed or retyped field fails loudly here instead of silently leaving the
            // animation running.
            throw new IllegalStateException(e);
        }
    }

    /** The drawn text area of a field (right of its icon, inside its border). */
    int[] pixels(TextField f) {
        // 17 skips the icon, 2 and 4 trim the top and bottom border, and w - 19 is the remaining
        // width. The scan size equals the width, so rows are packed one after another in a new
        // array.
        return mc.getMainRenderTarget().image().getRGB(f.x + 17, f.y + 2, f.w - 19, f.h - 4, null, 0, f.w - 19);
    }
}
