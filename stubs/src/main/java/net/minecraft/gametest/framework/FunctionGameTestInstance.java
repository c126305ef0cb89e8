// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** A test that runs a registered test function. */
public class FunctionGameTestInstance extends GameTestInstance {
    private final ResourceKey<Consumer<GameTestHelper>> function;

    public FunctionGameTestInstance(ResourceKey<Consumer<GameTestHelper>> function,
            TestData<Holder<TestEnvironmentDefinition>> info) {
        super(info);
        this.function = function;
    }

    public ResourceKey<Consumer<GameTestHelper>> function() {
        return function;
    }

    @Override
    protected void run(GameTestHelper helper, Registry<Consumer<GameTestHelper>> functions) {
        Consumer<GameTestHelper> fn = functions.getValue(function.identifier());
        if (fn == null) {
            throw new IllegalStateException("No test function " + function.identifier());
        }
        fn.accept(helper);
    }
}
