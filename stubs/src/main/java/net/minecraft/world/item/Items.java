// Host stand-in (Minecraft): the vanilla items the mod, its config and the console name.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Items {
    private static final Map<Item, List<TagKey<Item>>> TAGS = new HashMap<>();

    /**
     * Vanilla registers air, stone, dirt, cobblestone, oak planks and chest as BlockItems of their
     * blocks; here they are plain Items, so Item.byBlock cannot find them.
     */
    public static final Item AIR = registerItem("air");
    public static final Item STONE = registerItem("stone");
    public static final Item DIRT = registerItem("dirt");
    public static final Item COBBLESTONE = registerItem("cobblestone");
    public static final Item OAK_PLANKS = registerItem("oak_planks");
    public static final Item CHEST = registerItem("chest");
    public static final Item STICK = registerItem("stick");
    public static final Item EMERALD = registerItem("emerald");
    public static final Item COPPER_INGOT = registerItem("copper_ingot");
    public static final Item IRON_INGOT = registerItem("iron_ingot");
    public static final Item GOLD_INGOT = registerItem("gold_ingot");
    public static final Item DIAMOND = registerItem("diamond");
    public static final Item NETHERITE_SCRAP = registerItem("netherite_scrap");
    public static final Item NETHERITE_INGOT = registerItem("netherite_ingot");
    public static final Item LAPIS_LAZULI = registerItem("lapis_lazuli");
    public static final Item REDSTONE = registerItem("redstone");
    public static final Item IRON_SWORD = registerItem("iron_sword", new Item.Properties().stacksTo(1));
    public static final Item DIAMOND_SWORD = registerItem("diamond_sword", new Item.Properties().stacksTo(1));
    public static final Item BOW = registerItem("bow", new Item.Properties().stacksTo(1));
    public static final Item ARROW = registerItem("arrow");
    public static final Item DIAMOND_CHESTPLATE = registerItem("diamond_chestplate", new Item.Properties().stacksTo(1));
    public static final Item GOLDEN_APPLE = registerItem("golden_apple", new Item.Properties().rarity(Rarity.RARE));
    public static final Item POTION = registerItem("potion", new Item.Properties().stacksTo(1));
    public static final Item BOOK = registerItem("book");
    public static final Item ENCHANTED_BOOK = registerItem("enchanted_book",
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));

    static {
        // Vanilla item tags come from data packs and cover many more items, while each tag here
        // holds only the items listed.
        tag("planks", OAK_PLANKS);
        tag("swords", IRON_SWORD, DIAMOND_SWORD);
        tag("chest_armor", DIAMOND_CHESTPLATE);
        tag("arrows", ARROW);
        tag("beacon_payment_items", EMERALD, IRON_INGOT, GOLD_INGOT, DIAMOND, NETHERITE_INGOT);
        tag("bookshelf_books", BOOK, ENCHANTED_BOOK);
    }

    private static Item registerItem(String name) {
        return registerItem(name, new Item.Properties());
    }

    private static Item registerItem(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(properties));
    }

    private static void tag(String name, Item... items) {
        TagKey<Item> key = new TagKey<>(ResourceLocation.withDefaultNamespace(name));
        for (Item item : items) {
            TAGS.computeIfAbsent(item, i -> new ArrayList<>()).add(key);
        }
    }

    /** The vanilla item tags the item is in (the stand-in keeps a plain map). */
    static Stream<TagKey<Item>> tagsOf(Item item) {
        return TAGS.getOrDefault(item, List.of()).stream();
    }
}
