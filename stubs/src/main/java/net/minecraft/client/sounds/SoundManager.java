// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** The stand-in has no audio: played sounds are only recorded. */
public class SoundManager {
    public final List<SimpleSoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }
}
