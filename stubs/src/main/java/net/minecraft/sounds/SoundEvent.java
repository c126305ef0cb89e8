// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
