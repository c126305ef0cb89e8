/*
 * Creates a network from a NetworkForm laid out on the left, with a preview of the form drawn on
 * the right. Create checks the trimmed name, and the password only for encrypted networks, against
 * FluxUtils and shows a toast on failure. Otherwise it sends "create_network" with the name,
 * colour, security id and password, then clears the form's name and password fields.
 */
package sonar.fluxnetworks.client.gui.page;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import sonar.fluxnetworks.api.SecurityLevel;
import sonar.fluxnetworks.client.gui.FluxScreen;
import sonar.fluxnetworks.client.gui.Icon;
import sonar.fluxnetworks.client.gui.Page;
import sonar.fluxnetworks.client.gui.widget.Button;
import sonar.fluxnetworks.common.util.FluxUtils;

/** Creates a new network. */
public class CreatePage extends Page {

    private final NetworkForm form = new NetworkForm();
    private int formW;

    public CreatePage(FluxScreen screen) {
        super(screen);
    }

    @Override
    public Component title() {
        return t("fluxnetworks.create.title");
    }

    @Override
    public Component subtitle() {
        return t("fluxnetworks.create.subtitle");
    }

    @Override
    protected void build() {
        // The preview sits to the right of the form.
        formW = w - Math.min(150, w / 3) - 12;
        form.build(this::add, x, y, formW, false);

        Button create = add(new Button(t("fluxnetworks.create.button"), Icon.PLUS, Button.Style.PRIMARY, this::create));
        // Placed at the bottom-right corner of the form column.
        create.bounds(x + formW - 120, y + h - 20, 120, 18);
    }

    private void create() {
        String name = form.name.trim();
        if (FluxUtils.isBadNetworkName(name)) {
            screen.toast(3, t("fluxnetworks.error.name"));
            return;
        }
        if (form.security == SecurityLevel.ENCRYPTED
                && FluxUtils.isBadPassword(form.password)) {
            screen.toast(3, t("fluxnetworks.error.password"));
            return;
        }

        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        tag.putInt("color", form.color);
        tag.putByte("security", form.security.getId());
        // The password is sent for every security level, not only encrypted ones.
        tag.putString("password", form.password);
        send("create_network", tag);

        // Only the name and password are reset. Colour and security keep their values for the next
        // network.
        form.name = "";
        form.password = "";
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, int mx, int my, float dt) {
        form.drawLabels(g, x, formW);
        int px = x + formW + 12;
        // The preview spans from the gap to the right edge, and its height is capped at 150 and at
        // h - 26.
        form.drawPreview(g, px, y, x + w - px, Math.min(h - 26, 150));
    }
}
