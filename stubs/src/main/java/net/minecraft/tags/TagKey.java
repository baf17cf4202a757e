// Host stand-in (Minecraft): the id of a tag of registry values (e.g. #minecraft:planks).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
}
