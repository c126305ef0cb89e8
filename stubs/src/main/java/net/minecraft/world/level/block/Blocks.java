// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block BEDROCK = register("bedrock");
    public static final Block OBSIDIAN = register("obsidian");

    private Blocks() {
    }

    private static Block register(String name) {
        // Unlike the game's block registration, these properties get no id, so description ids
        // come from the registry key.
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name),
                new Block(Block.Properties.of()));
    }
}
