// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public abstract class GameTestInstance {
    private final TestData<Holder<TestEnvironmentDefinition>> info;

    protected GameTestInstance(TestData<Holder<TestEnvironmentDefinition>> info) {
        this.info = info;
    }

    public TestData<Holder<TestEnvironmentDefinition>> info() {
        return info;
    }

    /** Starts the test; the function registry resolves function-based tests. */
    protected abstract void run(GameTestHelper helper, Registry<Consumer<GameTestHelper>> functions);
}
