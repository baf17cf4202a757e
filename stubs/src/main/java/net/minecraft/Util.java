// Host stand-in (Minecraft): the small utilities the mod and the stand-in use.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {
    }

    /** Milliseconds from a monotonic clock (not wall time). */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    /** "item" + minecraft:diamond_sword -> "item.minecraft.diamond_sword"; slashes in the path become dots. */
    public static String makeDescriptionId(String type, @Nullable ResourceLocation id) {
        if (id == null) {
            return type + ".unregistered_sadface";
        }
        return type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
