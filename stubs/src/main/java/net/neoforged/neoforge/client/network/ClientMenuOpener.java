// Host stand-in (NeoForge, client half of menu opening): builds the client menu from the buffer and shows its screen.
package net.neoforged.neoforge.client.network;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ClientMenuOpener {
    private ClientMenuOpener() {
    }

    public static void open(MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf buf) {
        openTyped(type, id, title, buf);
    }

    private static <T extends AbstractContainerMenu> void openTyped(MenuType<T> type, int id, Component title,
            RegistryFriendlyByteBuf buf) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return;
        }
        Optional<MenuScreens.ScreenConstructor<T, ?>> factory = MenuScreens.getScreenFactory(type, minecraft, id, title);
        if (factory.isEmpty()) {
            System.err.println("No screen registered for menu type " + type);
            return;
        }
        T menu = type.create(id, player.getInventory(), buf);
        Screen screen = factory.get().create(menu, player.getInventory(), title);
        player.containerMenu = menu;
        minecraft.setScreen(screen);
    }
}
