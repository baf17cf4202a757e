// Host stand-in (Minecraft, part A - core): item rarities.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
