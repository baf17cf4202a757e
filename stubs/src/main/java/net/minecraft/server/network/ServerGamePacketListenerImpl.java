// Host stand-in (Minecraft): a server player's connection; vanilla packets reach the local client at once.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Packets for a player who is not the local client are dropped. */
    public void send(Packet<?> packet) {
        Player client = Minecraft.getInstance().player;
        AbstractContainerMenu menu = client == null || !client.getUUID().equals(player.getUUID()) ? null : client.containerMenu;
        if (menu != null && packet instanceof ClientboundContainerSetSlotPacket setSlot) {
            if (setSlot.getContainerId() == -1 && setSlot.getSlot() == -1) {
                menu.setCarried(setSlot.getItem());
            } else if (setSlot.getContainerId() == menu.containerId) {
                menu.setItem(setSlot.getSlot(), setSlot.getStateId(), setSlot.getItem());
            }
        }
    }
}
