// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.gametest.framework;

import java.util.List;

import net.minecraft.core.Holder;

/** Conditions a test runs in; the stand-in sets none up. */
public interface TestEnvironmentDefinition {
    record AllOf(List<Holder<TestEnvironmentDefinition>> definitions) implements TestEnvironmentDefinition {
    }
}
