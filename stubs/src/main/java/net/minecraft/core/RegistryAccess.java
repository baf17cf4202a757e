// Host stand-in (Minecraft): access to the registries; the stand-in's registries are global.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess.Frozen EMPTY = new RegistryAccess.Frozen() {
    };

    interface Frozen extends RegistryAccess {
    }
}
