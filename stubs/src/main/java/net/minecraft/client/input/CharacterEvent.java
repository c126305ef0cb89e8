// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client.input;

/** A typed character (code point) with the GLFW modifier bits. */
public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
