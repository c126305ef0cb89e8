// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.client;

/** One setting's value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Stores any value without validation or change callbacks, unlike Minecraft's
        // OptionInstance.
        this.value = value;
    }
}
