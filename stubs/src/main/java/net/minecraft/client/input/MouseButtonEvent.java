// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.input;

/** A mouse button at a position in GUI units; button 0 is the left one. */
public record MouseButtonEvent(double x, double y, int button) {
}
