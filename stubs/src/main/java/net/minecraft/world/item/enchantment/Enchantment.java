// Host stand-in (Minecraft): an enchantment, known by its translated description.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {
}
