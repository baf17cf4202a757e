// Host stand-in (NeoForge): delivers payloads between the integrated server and its one client.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Each payload is encoded with its registered codec, decoded again and handed to the other side's
 * handler at once. A payload for a player who is not the local client has nowhere to go and is dropped.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        if (client == null || !client.getUUID().equals(player.getUUID())) {
            return;
        }
        RegistryAccess access = player.getServer().registryAccess();
        deliver(payload, true, access, client);
        for (CustomPacketPayload p : payloads) {
            deliver(p, true, access, client);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (minecraft.player == null || server == null) {
            return;
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (sender == null) {
            return;
        }
        deliver(payload, false, server.registryAccess(), sender);
        for (CustomPacketPayload p : payloads) {
            deliver(p, false, server.registryAccess(), sender);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, boolean toClient, RegistryAccess access, Player receiver) {
        NetworkRegistry.PayloadRegistration<CustomPacketPayload> registration =
                (NetworkRegistry.PayloadRegistration<CustomPacketPayload>) NetworkRegistry.get(payload.type(), toClient);
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = registration.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        codec.encode(buf, payload);
        CustomPacketPayload received = codec.decode(buf);
        IPayloadHandler<CustomPacketPayload> handler = registration.handler();
        handler.handle(received, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
