// Host stand-in (Minecraft): a read view of an item stack's components.
package net.minecraft.core.component;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public interface DataComponentMap {
    @Nullable
    <T> T get(DataComponentType<? extends T> type);

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    Set<DataComponentType<?>> keySet();

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return size() == 0;
    }
}
