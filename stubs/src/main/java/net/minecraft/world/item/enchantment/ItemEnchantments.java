// Host stand-in (Minecraft, part A - core): the enchantments on an item stack with their levels.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

/** Immutable; equal when the same enchantments have the same levels. */
public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>());

    /** Wire layout: a varint count, then each enchantment's id and its level as a varint. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemEnchantments> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemEnchantments decode(RegistryFriendlyByteBuf buf) {
            int size = buf.readVarInt();
            Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
            for (int i = 0; i < size; i++) {
                ResourceLocation id = buf.readResourceLocation();
                Holder<Enchantment> holder = Enchantments.byId(id);
                if (holder == null) {
                    throw new IllegalArgumentException("Unknown enchantment " + id);
                }
                levels.put(holder, buf.readVarInt());
            }
            return new ItemEnchantments(levels);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemEnchantments value) {
            buf.writeVarInt(value.enchantments.size());
            for (Map.Entry<Holder<Enchantment>, Integer> entry : value.enchantments.entrySet()) {
                buf.writeResourceLocation(ResourceLocation.parse(entry.getKey().getRegisteredName()));
                buf.writeVarInt(entry.getValue());
            }
        }
    };

    private final Map<Holder<Enchantment>, Integer> enchantments;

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

    public int size() {
        return enchantments.size();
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
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<Holder<Enchantment>, Integer> entry : enchantments.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(entry.getKey().getRegisteredName()).append('=').append(entry.getValue());
        }
        return sb.append('}').toString();
    }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> enchantments;

        public Mutable(ItemEnchantments enchantments) {
            this.enchantments = new LinkedHashMap<>(enchantments.enchantments);
        }

        /** Sets the level (capped at 255); 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                enchantments.remove(enchantment);
            } else {
                enchantments.put(enchantment, Math.min(level, 255));
            }
        }

        /** Raises the level to {@code level} (capped at 255) when that is higher than the current one. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) {
                enchantments.merge(enchantment, Math.min(level, 255), Math::max);
            }
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return enchantments.getOrDefault(enchantment, 0);
        }

        public Set<Holder<Enchantment>> keySet() {
            return enchantments.keySet();
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(enchantments));
        }
    }
}
