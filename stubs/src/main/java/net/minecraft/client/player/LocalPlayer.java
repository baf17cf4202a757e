// Host stand-in (Minecraft client): the client's player, with its own inventory and menu.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Closes the server player's open menu (as the close packet does), then the client menu and the screen. */
    @Override
    public void closeContainer() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer serverPlayer = minecraft.getSingleplayerServer().getPlayerList().getPlayer(getUUID());
        if (serverPlayer != null && serverPlayer.containerMenu != null) {
            serverPlayer.closeContainer();
        }
        if (containerMenu != null) {
            containerMenu.removed(this);
        }
        containerMenu = null;
        minecraft.setScreen(null);
    }
}
