// Host stand-in (Minecraft, part A - core): anything that stands for an item (items, blocks).
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
