/*
 * Registers the warehouse chest's block, its block item, its block entity type and the warehouse
 * menu through the platform helper, and keeps the returned Suppliers in static fields. init must
 * run before any field is read, because each field is null until then. WAREHOUSE_CHEST is assigned
 * first, so the item and block entity suppliers can call its get method when they run.
 */
package com.galreria.storage.registry;

import com.galreria.storage.block.WarehouseChestBlock;
import com.galreria.storage.block.entity.WarehouseChestBlockEntity;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.platform.Platform;

import java.util.function.Supplier;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class ModRegistry {

    public static Supplier<Block> WAREHOUSE_CHEST;
    public static Supplier<Item> WAREHOUSE_CHEST_ITEM;
    public static Supplier<BlockEntityType<WarehouseChestBlockEntity>> WAREHOUSE_CHEST_ENTITY;
    public static Supplier<MenuType<WarehouseMenu>> WAREHOUSE_MENU;

    public static void init() {
        WAREHOUSE_CHEST = Platform.get().registerBlock("warehouse_chest",
                () -> new WarehouseChestBlock(BlockBehaviour.Properties.of()
                        .mapColor(MapColor.WOOD)
                        .strength(2.5f)
                        .noOcclusion()));

        WAREHOUSE_CHEST_ITEM = Platform.get().registerItem("warehouse_chest",
                () -> new BlockItem(WAREHOUSE_CHEST.get(), new Item.Properties()));

        // WarehouseChestBlockEntity's constructor reads this field, so block entities can only be
        // created after init has assigned it.
        WAREHOUSE_CHEST_ENTITY = Platform.get().registerBlockEntity("warehouse_chest",
                () -> BlockEntityType.Builder.of(WarehouseChestBlockEntity::new, WAREHOUSE_CHEST.get()).build(null));

        // The factory passes the network buffer through, so WarehouseMenu is built from extra data
        // sent when the menu opens.
        WAREHOUSE_MENU = Platform.get().registerMenu("warehouse_menu",
                (id, inv, buf) -> new WarehouseMenu(id, inv, buf));
    }
}
