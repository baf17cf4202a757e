// Host stand-in (Minecraft): the item stack components the mod uses.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * CUSTOM_NAME reads back as a literal of the sent text, dropping style and translation keys,
 * whereas the game's codec carries the whole component.
 */
public final class DataComponents {
    /** A custom name travels as its text. */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b.networkSynchronized(
            StreamCodec.<FriendlyByteBuf, Component>of((buf, name) -> buf.writeUtf(name.getString()), buf -> Component.literal(buf.readUtf()))));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            register("enchantments", b -> b.networkSynchronized(ItemEnchantments.STREAM_CODEC));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            register("stored_enchantments", b -> b.networkSynchronized(ItemEnchantments.STREAM_CODEC));

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
