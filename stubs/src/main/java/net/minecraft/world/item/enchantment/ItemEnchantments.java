// Host stand-in (Minecraft): the enchantments on an item stack with their levels.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** Immutable; equal when the same enchantments have the same levels. */
public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());

    /** Wire layout: a varint count, then each enchantment's id and its level as a varint. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of((buf, value) -> {
        buf.writeVarInt(value.enchantments.size());
        value.enchantments.forEach((holder, level) ->
                buf.writeResourceLocation(ResourceLocation.parse(holder.getRegisteredName())).writeVarInt(level));
    }, buf -> {
        Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
        for (int i = buf.readVarInt(); i > 0; i--) {
            ResourceLocation id = buf.readResourceLocation();
            Holder<Enchantment> holder = Enchantments.byId(id);
            if (holder == null) {
                throw new IllegalArgumentException("Unknown enchantment " + id);
            }
            levels.put(holder, buf.readVarInt());
        }
        return new ItemEnchantments(levels);
    });

    private final Map<Holder<Enchantment>, Integer> enchantments;

    /**
     * Levels are not checked in this stub, unlike Minecraft, whose constructor throws for a level
     * outside 0 to 255.
     */
    ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
        this.enchantments = enchantments;
    }

    /** The level of the enchantment, 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public Set<Holder<Enchantment>> keySet() {
        return Collections.unmodifiableSet(enchantments.keySet());
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ItemEnchantments other && enchantments.equals(other.enchantments));
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    @Override
    public String toString() {
        return enchantments.entrySet().stream().map(e -> e.getKey().getRegisteredName() + "=" + e.getValue())
                .collect(Collectors.joining(", ", "{", "}"));
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments enchantments) {
            this.enchantments = new LinkedHashMap<>(enchantments.enchantments);
        }

        /** Raises the level to {@code level} (capped at 255) when that is higher than the current one. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) {
                enchantments.merge(enchantment, Math.min(level, 255), Math::max);
            }
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(enchantments));
        }
    }
}
