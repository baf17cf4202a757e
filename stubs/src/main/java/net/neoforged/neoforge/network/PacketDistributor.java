// Host stand-in (NeoForge): delivers payloads between the integrated server and its one client.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Encodes each payload with its registered codec, decodes it and runs the other side's handler; other players' are dropped. */
public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) {
            deliver(true, client, payload, payloads);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player client = Minecraft.getInstance().player;
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        ServerPlayer sender = client == null || server == null ? null : server.getPlayerList().getPlayer(client.getUUID());
        if (sender != null) {
            deliver(false, sender, payload, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(boolean toClient, Player receiver, CustomPacketPayload first, CustomPacketPayload... more) {
        for (int i = -1; i < more.length; i++) {
            CustomPacketPayload payload = i < 0 ? first : more[i];
            var registration = (NetworkRegistry.PayloadRegistration<CustomPacketPayload>) NetworkRegistry.get(payload.type(), toClient);
            StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec = registration.codec();
            var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), Minecraft.getInstance().getSingleplayerServer().registryAccess());
            codec.encode(buf, payload);
            // The payload is encoded and decoded in memory, and the receiver's handler runs before
            // the send method returns, whereas NeoForge writes it to the network connection and
            // handles it later on the receiving side.
            registration.handler().handle(codec.decode(buf), new Context(receiver));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
