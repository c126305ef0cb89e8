// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play once. */
public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
    /** A GUI sound (not placed in the world). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, 0.25f, pitch);
    }
}
