// Host stand-in (Minecraft): item stacks with count, components and the stream codecs.
package net.minecraft.world.item;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.PatchedDataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new PatchedDataComponentMap());

    /**
     * Wire layout: count as a varint (0 = empty, nothing follows), the item id, the number of
     * components, then each component's type id and its value through the type's codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        // Vanilla writes the item and the component types as numeric registry ids and the
        // components as a patch with added and removed counts, so this byte layout is not the
        // game's.
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.getCount());
        buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        buf.writeVarInt(stack.components.size());
        for (DataComponentType<?> type : stack.components.keySet()) {
            buf.writeResourceLocation(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
            writeComponent(buf, type, stack.components);
        }
    }, buf -> {
        int count = buf.readVarInt();
        if (count <= 0) {
            return EMPTY;
        }
        ResourceLocation itemId = buf.readResourceLocation();
        if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
            throw new IllegalArgumentException("Unknown item " + itemId);
        }
        PatchedDataComponentMap components = new PatchedDataComponentMap();
        for (int i = buf.readVarInt(); i > 0; i--) {
            ResourceLocation typeId = buf.readResourceLocation();
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null) {
                throw new IllegalArgumentException("Unknown item component " + typeId);
            }
            readComponent(buf, type, components);
        }
        return new ItemStack(BuiltInRegistries.ITEM.get(itemId), count, components);
    });

    @Nullable
    private final Item item;
    private int count;
    private final PatchedDataComponentMap components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new PatchedDataComponentMap());
    }

    private ItemStack(@Nullable Item item, int count, PatchedDataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    private static <T> void readComponent(RegistryFriendlyByteBuf buf, DataComponentType<T> type,
            PatchedDataComponentMap components) {
        components.set(type, type.streamCodec().decode(buf));
    }

    private static <T> void writeComponent(RegistryFriendlyByteBuf buf, DataComponentType<T> type,
            PatchedDataComponentMap components) {
        type.streamCodec().encode(buf, components.get(type));
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(this.count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /**
     * Vanilla reads this from the stack's MAX_STACK_SIZE component, so one stack can differ from
     * its item; here only the item's value counts.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components.copy());
    }

    /** Takes up to {@code amount} off this stack and returns them as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = isEmpty() ? EMPTY : new ItemStack(item, taken, components.copy());
        shrink(taken);
        return part;
    }

    public DataComponentMap getComponents() {
        return components;
    }

    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        components.set(type, value);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public ItemEnchantments getEnchantments() {
        return components.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * Adds the enchantment, keeping a higher level already there. Enchanted books keep theirs as
     * stored enchantments.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        DataComponentType<ItemEnchantments> type = is(Items.ENCHANTED_BOOK)
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(components.getOrDefault(type, ItemEnchantments.EMPTY));
        mutable.upgrade(enchantment, level);
        ItemEnchantments result = mutable.toImmutable();
        components.set(type, result.isEmpty() ? null : result);
    }

    /** The item's rarity, raised one step (at most to EPIC) while the stack is enchanted. */
    public Rarity getRarity() {
        // Vanilla takes the base rarity from the stack's RARITY component; here it is fixed per
        // item.
        Rarity rarity = getItem().getDefaultRarity();
        if (getEnchantments().isEmpty()) {
            return rarity;
        }
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE, EPIC -> Rarity.EPIC;
        };
    }

    public Stream<TagKey<Item>> getTags() {
        return Items.tagsOf(getItem());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    /** Same item and equal components (compared by value); two empty stacks are the same. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() || a.components.equals(b.components));
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }
}
