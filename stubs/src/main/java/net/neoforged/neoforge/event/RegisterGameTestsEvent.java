// Stand-in for the host (NeoForge): plain replacement, only the members the project calls.
package net.neoforged.neoforge.event;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

/** Collects environments and tests into the maps given by the loader. */
public class RegisterGameTestsEvent extends Event {
    private final Map<Identifier, TestEnvironmentDefinition> environments;
    private final Map<Identifier, GameTestInstance> tests;

    public RegisterGameTestsEvent(Map<Identifier, TestEnvironmentDefinition> environments,
            Map<Identifier, GameTestInstance> tests) {
        this.environments = environments;
        this.tests = tests;
    }

    public Holder<TestEnvironmentDefinition> registerEnvironment(Identifier id, TestEnvironmentDefinition definition) {
        environments.put(id, definition);
        return Holder.direct(definition);
    }

    public void registerTest(Identifier id, GameTestInstance test) {
        tests.put(id, test);
    }
}
