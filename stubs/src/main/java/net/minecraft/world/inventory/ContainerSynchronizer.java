// Host stand-in (Minecraft): carries a server menu's slot changes to its remote (client) copy.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    /** Slot -1 is the stack carried on the cursor (the game's sendCarriedChange). */
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
}
