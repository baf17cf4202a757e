// Host stand-in (Minecraft, part A - core): an enchantment, known by its translated description.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {
}
