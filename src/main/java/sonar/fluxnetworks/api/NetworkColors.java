/*
 * Gives the colour choices as plain 24-bit RGB ints with no alpha, the same form
 * FluxNetwork.setNetworkColor keeps.
 */
package sonar.fluxnetworks.api;

/** Colours offered when creating a network; the first is the default. */
public final class NetworkColors {

    public static final int[] PRESETS = {
            0x295E8A, 0xAA3939, 0x609732, 0xAA6F39, 0x582A72, 0x2E8B87,
            0xB6A32E, 0x9A3C77, 0x4B5563, 0x7CB342, 0x1E88E5, 0xE0E0E0
    };

    private NetworkColors() {
    }
}
