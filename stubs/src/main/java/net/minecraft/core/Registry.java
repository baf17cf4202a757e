// Host stand-in (Minecraft): id <-> value registries (items, blocks, block entity types, menus).
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    /** The id of the value; null when unregistered (a defaulted registry such as ITEM gives its default id). */
    @Nullable
    ResourceLocation getKey(T value);

    /** The value registered under the id; null when unknown (a defaulted registry such as ITEM gives its default value). */
    @Nullable
    T get(@Nullable ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        MappedRegistry<? super T> mapped = (MappedRegistry<? super T>) registry;
        mapped.register(id, value);
        return value;
    }
}
