// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.entity.player;

/** A player's look; the stand-in has no skin textures, only the colours a face is drawn with. */
public record PlayerSkin(int skin, int hair, int eyes) {
}
