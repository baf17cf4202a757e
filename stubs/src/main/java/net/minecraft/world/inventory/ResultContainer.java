// Host stand-in (Minecraft): the one-slot container holding a crafting result.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }

    /** The result is always taken whole. */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        return super.removeItem(slot, Integer.MAX_VALUE);
    }
}
