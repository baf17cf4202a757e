// Host stand-in (NeoForge, client half of menu opening): builds the client menu from the buffer and shows its screen.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ClientMenuOpener {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void open(MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf buf) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        MenuScreens.ScreenConstructor factory = MenuScreens.getScreenFactory(type, minecraft, id, title).orElse(null);
        if (player == null || factory == null) {
            System.err.println("No client player or no screen for menu type " + type);
            return;
        }
        AbstractContainerMenu menu = type.create(id, player.getInventory(), buf);
        Screen screen = factory.create(menu, player.getInventory(), title);
        player.containerMenu = menu;
        minecraft.setScreen(screen);
    }
}
