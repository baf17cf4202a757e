// Host stand-in (Minecraft): a handful of vanilla enchantments as registered holders.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/**
 * The game keeps enchantments in a data-driven registry reached through the server's registry
 * access; the stand-in keeps a fixed set here, looked up with {@link #byId}.
 */
public class Enchantments {
    private static final Map<ResourceLocation, Holder<Enchantment>> BY_ID = new LinkedHashMap<>();

    static {
        for (String name : new String[] {"protection", "sharpness", "smite", "efficiency", "silk_touch",
                "unbreaking", "fortune", "looting", "power", "infinity", "mending"}) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
            Enchantment enchantment = new Enchantment(Component.translatable("enchantment.minecraft." + name));
            BY_ID.put(id, new Holder.Reference<>(id, enchantment));
        }
    }

    /** The enchantment registered under the id (e.g. minecraft:sharpness), or null. */
    @Nullable
    public static Holder<Enchantment> byId(ResourceLocation id) {
        return BY_ID.get(id);
    }
}
