// Host stand-in (Minecraft): registry lookups; the stand-in's registries are global, so empty.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
