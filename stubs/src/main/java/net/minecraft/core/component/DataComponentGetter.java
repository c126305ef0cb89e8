// Stand-in for the host (Minecraft): plain replacement, only the members the project calls.
package net.minecraft.core.component;

import javax.annotation.Nullable;

public interface DataComponentGetter {
    @Nullable
    <T> T get(DataComponentType<? extends T> type);
}
