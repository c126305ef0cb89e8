// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** The stand-in has no audio: played sounds are dropped. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
    }
}
