// Host stand-in (Minecraft): the kinds of click a screen sends to a menu.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    THROW
}
