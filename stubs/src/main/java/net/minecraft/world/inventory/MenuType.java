// Host stand-in (Minecraft + NeoForge): a registered kind of menu whose client copy is built from the extra-data buffer.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int windowId, Inventory inv, RegistryFriendlyByteBuf extraData) {
        return factory.create(windowId, inv, extraData);
    }
}
