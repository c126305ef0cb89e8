// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
