// Host stand-in (Minecraft client): the client's player, with its own inventory and menu.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class LocalPlayer extends Player {
    protected final Minecraft minecraft;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = Minecraft.getInstance();
    }

    /** Closes the server player's open menu (as the close packet does), then the client side. */
    @Override
    public void closeContainer() {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server != null) {
            ServerPlayer serverPlayer = server.getPlayerList().getPlayer(getUUID());
            if (serverPlayer != null && serverPlayer.containerMenu != null) {
                serverPlayer.closeContainer();
            }
        }
        clientSideCloseContainer();
    }

    /** Lets the client menu know it is removed, clears it and closes the screen. */
    public void clientSideCloseContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu != null) {
            menu.removed(this);
        }
        containerMenu = null;
        minecraft.setScreen(null);
    }
}
