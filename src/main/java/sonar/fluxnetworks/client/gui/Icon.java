package sonar.fluxnetworks.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import sonar.fluxnetworks.FluxNetworks;
import sonar.fluxnetworks.api.FluxDeviceType;

/**
 * Cells of {@code icons.png}: a 512x96 atlas of 32px cells, row-major, 16 cells per row.
 */
public enum Icon {
    // information architecture
    HOME, NETWORK, WIRELESS, CONNECTIONS, STATS, MEMBERS, SETTINGS,
    // actions
    CREATE, ADMIN, SEARCH, CHECK, CROSS, TRASH, EDIT, STAR, CROWN,
    // status / flavour
    BOLT, PLUG, POINT, STORAGE, CONTROLLER, LOCK, UNLOCK, GLOBE,
    USER, LINK, UNLINK, CHUNK, SAVE, BELL, HELP, KEY, SELECT, CLOCK,
    /**
     * The atlas has 3 rows of 16, so 48 cells; this enum uses 46, leaving room for two more.
     */
    ARROW_IN, ARROW_OUT, BATTERY,
    // player model
    HAND, ARMOR, HOTBAR, INVENTORY, OFFHAND, SWAP, PLUS,
    // danger / palette
    PALETTE, WARNING;

    private static final Identifier ATLAS = FluxNetworks.location("textures/gui/icons.png");

    private static final int CELL = 32;

    /** Draws the icon's 32px cell scaled into a {@code size} box, tinted by {@code color}. */
    public void draw(GuiGraphicsExtractor g, int x, int y, int size, int color) {
        // Ordinal picks the cell, so constant order must match the atlas layout. BOLT (ordinal 16)
        // maps to u=0, v=32.
        int u = (this.ordinal() % 16) * CELL;
        int v = (this.ordinal() / 16) * CELL;
        g.blit(RenderPipelines.GUI_TEXTURED, ATLAS, x, y, u, v, size, size, CELL, CELL, 512, 96, color);
    }

    /**
     * There is no default branch, so adding a FluxDeviceType constant stops this switch from
     * compiling until a case is added.
     */
    public static Icon of(FluxDeviceType type) {
        return switch (type) {
            case PLUG -> PLUG;
            case POINT -> POINT;
            case STORAGE -> STORAGE;
            case CONTROLLER -> CONTROLLER;
        };
    }
}
