/*
 * Plays each FluxScreen page as a user would: fields, toggles, segmented controls and dialog
 * buttons. Each test then checks three things: the action tag that went to the server, the
 * server-side state it changed, and the toast or redrawn list the client shows afterwards. Setup,
 * login, placement and the network helpers come from ClientTest and ServerTest. The configurator,
 * password and admin cases also follow the response codes that make the screen open a dialog or
 * switch pages.
 */
package sonar.fluxnetworks;

import static org.junit.jupiter.api.Assertions.*;
import static sonar.fluxnetworks.client.gui.FluxScreen.Section.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import sonar.fluxnetworks.api.AccessLevel;
import sonar.fluxnetworks.api.NetworkColors;
import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.ClientCache;
import sonar.fluxnetworks.client.gui.widget.Segmented;
import sonar.fluxnetworks.client.gui.widget.TextField;
import sonar.fluxnetworks.client.gui.widget.Toggle;
import sonar.fluxnetworks.common.connection.FluxNetworkData;
import sonar.fluxnetworks.common.item.FluxConfiguratorItem;
import sonar.fluxnetworks.common.player.FluxPlayer;
import sonar.fluxnetworks.register.FluxRegistry;

/** Each page's actions, sent through FluxScreen's input handlers, and the server's answers on screen. */
class ScreenTest extends ClientTest {

    @Test
    void homeEditsTheDeviceAndTheConfigurator() {
        int id = setup("Net");
        assertEquals(HOME, screen().section());
        // The limit is read first because the home form sends name, priority and limit together,
        // even when the limit is untouched.
        long limit = device(a).getRawLimit();
        List<TextField> fields = all(TextField.class);
        click(fields.get(0));
        retype("Main");
        click(fields.get(1));
        retype("42");
        // Enter submits the whole home form as a single edit_tile action.
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals(tag("customName", "Main", "priority", 42, "limit", limit), sent("edit_tile").get("settings"));
        assertEquals("Main", device(a).getCustomName());
        assertEquals(42, device(a).getRawPriority());
        toast("fluxnetworks.response.applied");
        click(all(Toggle.class).getFirst());
        // The toggle sends only its own key, unlike the form.
        assertEquals(tag("surgeMode", true), sent("edit_tile").get("settings"));
        assertTrue(device(a).getSurgeMode());

        // With no dialog or field active, Escape closes the screen.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FluxRegistry.FLUX_CONFIGURATOR.get()));
        // The configurator goes into the hand of both the server player and the client player, so
        // the opened screen sees the same held item on both sides.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(FluxRegistry.FLUX_CONFIGURATOR.get()));
        // Using the item on the server asks the client to open the screen, and the frame below
        // processes that request.
        FluxRegistry.FLUX_CONFIGURATOR.get().use(level, me, InteractionHand.MAIN_HAND);
        frame();
        assertTrue(screen().isConfigurator());
        click(all(TextField.class).getFirst());
        retype("7");
        click(button("fluxnetworks.gui.save"));
        // Saving on the configurator screen sends configurator_settings rather than edit_tile, and
        // the server writes the priority into the held item's config.
        assertEquals(7, sent("configurator_settings").getCompoundOrEmpty("settings").getIntOr("priority", 0));
        ItemStack held = me.getItemInHand(InteractionHand.MAIN_HAND);
        assertEquals(7, FluxConfiguratorItem.getConfig(held).getIntOr("priority", 0));
        click(button("fluxnetworks.home.choose_network"));
        assertEquals(SELECTION, screen().section());
        // In configurator mode, Connect binds the item rather than a device, so the action is
        // configurator_network.
        click(button("fluxnetworks.selection.connect"));
        assertEquals(tag("network", id, "password", ""), sent("configurator_network"));
        assertEquals(id, FluxConfiguratorItem.getNetworkID(held));
        toast("fluxnetworks.response.connected");
    }

    @Test
    void selectionAsksForThePasswordOfAnEncryptedNetwork() {
        login(false);
        ServerPlayer owner = join("Owner");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, b);
        // The network is created with security 1 and a password, so connecting without one must
        // fail.
        int id = create(owner, b, "Vault", 1, "secret1");
        place(me, FluxRegistry.FLUX_PLUG_ITEM, a);
        open(a);
        go(SELECTION);
        click(button("fluxnetworks.selection.connect"));
        // The first attempt always goes out with an empty password.
        assertEquals(tag("network", id, "password", ""), sent("tile_network"));
        assertNotNull(dialog(), "code -2 asks for the password");
        type("wrong12");
        key(GLFW.GLFW_KEY_ENTER);
        // Enter submits the typed password; a wrong one closes the dialog and shows
        // invalid_password.
        assertEquals(tag("network", id, "password", "wrong12"), sent("tile_network"));
        assertNull(dialog());
        toast("fluxnetworks.response.invalid_password");
        click(button("fluxnetworks.selection.connect"));
        type("secret1");
        // The confirm button submits the password the same way Enter does.
        click(dialogButton("confirm"));
        assertEquals("secret1", sent("tile_network").getStringOr("password", ""));
        toast("fluxnetworks.response.connected");
        assertEquals(id, device(a).getNetworkID());
        // After connecting, exactly one row in the list is marked as current.
        assertEquals(1, buttons("fluxnetworks.selection.current").size());
    }

    @Test
    void wirelessTogglesSendTheMode() {
        int id = setup("Net");
        go(WIRELESS);
        click(all(Toggle.class).getFirst());
        // The master toggle sends the new mode together with the network of the page, and
        // ClientCache mirrors both values.
        assertEquals(tag("mode", 7, "network", id), sent("wireless"));
        assertEquals(7, ClientCache.sWirelessMode);
        assertEquals(id, ClientCache.sWirelessNetwork);
        click(all(Toggle.class).get(3));
        // Turning on the fourth toggle raises the stored mode from 7 to 15, on the server and in
        // ClientCache alike.
        assertEquals(15, FluxPlayer.get(me).getWirelessMode());
        assertEquals(15, ClientCache.sWirelessMode);
        assertTrue(all(Toggle.class).get(3).value());
        // On another network's page the shown slots (main, off hand, hotbar) go with the master toggle.
        int other = setup(b, "Other");
        go(WIRELESS);
        click(all(Toggle.class).getFirst());
        // The mode sent for the other network is 15, carried over from the slot toggles set above.
        assertEquals(tag("mode", 15, "network", other), sent("wireless"));
    }

    @Test
    void connectionsBulkEditAndDisconnect() {
        int id = setup("Net");
        place(me, FluxRegistry.FLUX_POINT_ITEM, b);
        open(b);
        // Device b is bound to the same network through the client action path, as if picked on
        // its selection page.
        ClientCache.send("tile_network", tag("network", id, "password", ""));
        frame();
        go(CONNECTIONS);
        // There is one row per connected device, so both a and b are listed.
        assertEquals(2, page().mainList().rows().size());
        click(button("fluxnetworks.connections.select_all"));
        click(button("fluxnetworks.connections.edit_n", 2));
        // Priority is the first focused field in the bulk dialog, and Tab moves focus to the limit
        // field.
        retype("5");
        key(GLFW.GLFW_KEY_TAB);
        retype("100");
        // The dialog's toggles are reached by reflection; the first one is surge mode.
        click(this.<List<Toggle>>field(dialog(), "toggles").getFirst());
        key(GLFW.GLFW_KEY_ENTER);
        CompoundTag edit = sent("edit_connections");
        assertEquals(id, edit.getIntOr("network", 0));
        assertEquals(2, edit.getListOrEmpty("positions").size());
        // The bulk edit sends every setting: the limit as a long, and false for toggles left off.
        assertEquals(tag("priority", 5, "limit", 100L, "surgeMode", true, "disableLimit", false, "forcedLoading", false),
                edit.get("settings"));
        assertEquals(5, device(a).getRawPriority());
        assertEquals(100, device(b).getRawLimit());
        assertTrue(device(b).getSurgeMode());
        toast("fluxnetworks.response.applied");

        click(button("fluxnetworks.connections.select_all"));
        // After select all and one row click, the disconnect sends a single position, and only the
        // device at b loses its network.
        click(row(1).getFirst());
        click(button("fluxnetworks.connections.disconnect"));
        click(dialogButton("confirm"));
        assertEquals(1, sent("disconnect").getListOrEmpty("positions").size());
        // -1 is the network id a device holds once it is disconnected.
        assertEquals(-1, device(b).getNetworkID());
        assertEquals(id, device(a).getNetworkID());
        toast("fluxnetworks.response.disconnected");
    }

    @Test
    void statisticsRequestsType24AndShowsIt() {
        int id = setup("Net");
        // The steps give the plug time to count in the network's statistics.
        step(5);
        go(STATISTICS);
        assertEquals(tag("network", id, "type", (byte) 24), sent("request"));
        assertEquals(1, ClientCache.getNetwork(id).getStatistics().fluxPlugCount);
        assertEquals(tr("fluxnetworks.statistics.subtitle", "Net"), page().subtitle().getString());
        // Clearing the record lets the next check see only requests sent during the 20 steps,
        // which proves the page keeps asking.
        sent.clear();
        step(20);
        assertEquals(tag("network", id, "type", (byte) 24), sent("request"), "the page polls");
    }

    @Test
    void membersTabsAndRankButtons() {
        int id = setup("Net");
        ServerPlayer bob = join("Bob");
        go(MEMBERS);
        // Opening the members page requests the member list, which first holds only the owner.
        assertEquals(tag("network", id, "type", (byte) 22), sent("request"));
        assertEquals(1, page().mainList().rows().size());
        Segmented tabs = all(Segmented.class).getFirst();
        // The right-hand part of the tabs shows players who can be added; bob is the only
        // candidate.
        clickAt(tabs.x + tabs.w * 0.75, tabs.y + 8);
        click(button("fluxnetworks.members.add"));
        CompoundTag add = sent("edit_member");
        assertEquals(bob.getUUID(), add.read("uuid", UUIDUtil.CODEC).orElseThrow());
        // Adding a player sends type 1, which the server turns into the USER rank.
        assertEquals(1, add.getByteOr("type", (byte) 0));
        assertEquals(AccessLevel.USER, net(id).getMemberByUUID(bob.getUUID()).getAccessLevel());
        toast("fluxnetworks.response.member");
        clickAt(tabs.x + tabs.w * 0.25, tabs.y + 8);
        // Back on the member tab, the list now holds the owner and bob.
        assertEquals(2, page().mainList().rows().size());
        click(button("fluxnetworks.members.make_admin"));
        // Make admin sends type 2, and the row's button switches to make_user.
        assertEquals(2, sent("edit_member").getByteOr("type", (byte) 0));
        assertEquals(AccessLevel.ADMIN, net(id).getMemberByUUID(bob.getUUID()).getAccessLevel());
        assertEquals(1, buttons("fluxnetworks.members.make_user").size(), "the list shows the new rank");
    }

    @Test
    void settingsEditAndDeleteWithConfirm() {
        int id = setup("Net");
        go(SETTINGS);
        click(all(TextField.class).getFirst());
        retype("Renamed");
        Segmented security = all(Segmented.class).getFirst();
        // The middle segment is encrypted, which is sent as security 1 and needs the password
        // field.
        clickAt(security.x + security.w / 2.0, security.y + 8);
        // The password field is the third text field, the same layout as the create page.
        click(all(TextField.class).get(2));
        type("pass123");
        click(button("fluxnetworks.gui.save"));
        // The color goes out unchanged alongside the edited fields.
        assertEquals(tag("network", id, "name", "Renamed", "color", 0x3366FF, "security", (byte) 1, "password", "pass123"),
                sent("edit_network"));
        assertEquals("Renamed", net(id).getNetworkName());
        assertEquals(SecurityLevel.ENCRYPTED, ClientCache.getNetwork(id).getSecurityLevel());
        toast("fluxnetworks.response.saved");
        click(button("fluxnetworks.settings.delete"));
        click(dialogButton("confirm"));
        assertEquals(tag("network", id), sent("delete_network"));
        assertFalse(net(id).isValid());
        assertFalse(ClientCache.getNetwork(id).isValid());
        toast("fluxnetworks.response.deleted");
        // After the delete is confirmed, the screen falls back to HOME.
        assertEquals(HOME, screen().section());
    }

    @Test
    void createSendsTheFormAndShowsCode4() {
        login(false);
        place(me, FluxRegistry.FLUX_PLUG_ITEM, a);
        open(a);
        go(CREATE);
        click(all(TextField.class).getFirst());
        type("Alpha");
        click(button("fluxnetworks.create.button"));
        // Untouched create fields default to the first preset color, security 0 and an empty
        // password.
        assertEquals(tag("name", "Alpha", "color", NetworkColors.PRESETS[0], "security", (byte) 0, "password", ""),
                sent("create_network"));
        toast("fluxnetworks.response.created");
        assertEquals(HOME, screen().section());
        int id = device(a).getNetworkID();
        assertEquals("Alpha", ClientCache.getNetwork(id).getNetworkName());
        // With the per-player limit at 1 and one network already owned, the second create must be
        // refused.
        FluxConfig.maximumPerPlayer = 1;
        go(CREATE);
        click(all(TextField.class).getFirst());
        type("Beta");
        click(button("fluxnetworks.create.button"));
        toast("fluxnetworks.response.no_space");
        // The refused create leaves the server with only the first network.
        assertEquals(1, FluxNetworkData.getInstance().getAllNetworks().size());
    }

    @Test
    void adminCommandOpensTheAdminScreenWithSuperAdminAndView() {
        ServerPlayer owner = join("Owner");
        place(owner, FluxRegistry.FLUX_PLUG_ITEM, b);
        // This network belongs to another player and uses security 2, which the page below treats
        // as private.
        int id = create(owner, b, "Hidden", 2, "");
        login(true);
        // The command returns 1 when it runs successfully.
        assertEquals(1, server.getCommands().performPrefixedCommand(me.createCommandSourceStack(), "/fluxnetworks admin"));
        frame();
        assertEquals(2, screen().kind());
        assertEquals(ADMIN, screen().section());
        go(SELECTION);
        // View shows the network on the admin screen without connecting anything to it.
        click(button("fluxnetworks.selection.view"));
        assertEquals(id, screen().networkID());
        go(MEMBERS);
        // Without super admin, the server refuses the member list of a private network.
        assertTrue(page().mainList().rows().isEmpty(), "a private network's members are refused");
        go(ADMIN);
        click(all(Toggle.class).getFirst());
        // The admin toggle sends super_admin, and the client mirrors the flag in ClientCache.
        assertEquals(tag("enable", true), sent("super_admin"));
        assertTrue(ClientCache.sSuperAdmin);
        // With super admin on, the same request now returns the owner's row.
        go(MEMBERS);
        assertEquals(AccessLevel.OWNER, ClientCache.getNetwork(id).getMemberByUUID(owner.getUUID()).getAccessLevel());
        assertEquals(1, page().mainList().rows().size());
    }
}
