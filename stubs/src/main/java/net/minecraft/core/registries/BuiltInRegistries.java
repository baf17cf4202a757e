// Host stand-in (Minecraft): the game's fixed registries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE =
            new MappedRegistry<>("minecraft:data_component_type", null);
    /** Unknown ids give Items.AIR, unregistered items the id minecraft:air. */
    public static final Registry<Item> ITEM =
            new MappedRegistry<>("minecraft:item", ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Block> BLOCK = new MappedRegistry<>("minecraft:block", null);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE =
            new MappedRegistry<>("minecraft:block_entity_type", null);
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>("minecraft:menu", null);

    static {
        // The vanilla items and component types register themselves when Items and DataComponents
        // load: load them with the registries, as the game does at start-up, before any stack is read.
        @SuppressWarnings("unused")
        Item air = Items.AIR;
        @SuppressWarnings("unused")
        DataComponentType<?> name = DataComponents.CUSTOM_NAME;
    }
}
