/*
 * Each register method hands back the deferred register's supplier, so the value exists only after
 * the mod bus runs that register. Payload and receiver calls only fill two queues keyed by payload
 * type. Those calls must happen before RegisterPayloadHandlersEvent, because registerPayloads
 * reads the queues once at that point. Menus are opened with an extra-data buffer from the
 * caller's provider, and the client-side menu type reads that buffer back. Join and server-start
 * callbacks go on the game event bus, not the mod bus.
 */
package com.galreria.storage.neoforge;

import com.galreria.storage.platform.PlatformHelper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge implementation of the platform services. Registrations go into deferred registers that
 * GalreRiaNeoForge hooks to the mod bus; payloads are queued and registered together when
 * RegisterPayloadHandlersEvent fires, each server-to-client type joined with its client receiver.
 */
public class NeoForgePlatformHelper implements PlatformHelper {
    public static final String MOD_ID = "galreria";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, MOD_ID);

    /**
     * There is one entry per payload type, so registerS2CPayload and registerClientReceiver for
     * the same type share a single QueuedPayload. LinkedHashMap keeps call order, and payloads are
     * handed to the registrar in that order.
     */
    private static final Map<CustomPacketPayload.Type<?>, QueuedPayload<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, QueuedPayload<?>> TO_SERVER = new LinkedHashMap<>();

    @Override
    public <T extends Block> Supplier<T> registerBlock(String name, Supplier<T> blockSupplier) {
        return BLOCKS.register(name, blockSupplier);
    }

    @Override
    public <T extends Item> Supplier<T> registerItem(String name, Supplier<T> itemSupplier) {
        return ITEMS.register(name, itemSupplier);
    }

    @Override
    public <T extends BlockEntityType<?>> Supplier<T> registerBlockEntity(String name, Supplier<T> blockEntitySupplier) {
        return BLOCK_ENTITY_TYPES.register(name, blockEntitySupplier);
    }

    @Override
    public <T extends AbstractContainerMenu> Supplier<MenuType<T>> registerMenu(String name, MenuFactory<T> factory) {
        // IMenuTypeExtension.create builds a menu type whose client side is constructed with the
        // extra-data buffer that openMenu writes through provider::writeBuffer.
        return MENUS.register(name, () -> IMenuTypeExtension.create(factory::create));
    }

    @Override
    public <T extends CustomPacketPayload> void registerServerReceiver(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec, NetworkHandler<T> handler) {
        // The handler is attached to the existing entry if the type was already queued. A second
        // call for the same type replaces the earlier handler.
        queue(TO_SERVER, type, codec).handler = handler;
    }

    @Override
    public <T extends CustomPacketPayload> void registerClientReceiver(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec, NetworkHandler<T> handler) {
        queue(TO_CLIENT, type, codec).handler = handler;
    }

    @Override
    public <T extends CustomPacketPayload> void registerS2CPayload(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        // This queues only the type and codec, with no handler. Packets of this type that arrive
        // before a receiver is set are decoded and then dropped by the null check in playToClient.
        queue(TO_CLIENT, type, codec);
    }

    @Override
    public <T extends CustomPacketPayload> void registerC2SPayload(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        queue(TO_SERVER, type, codec);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    @Override
    public void openMenu(ServerPlayer player, MenuProvider provider) {
        // The player argument p of the SimpleMenuProvider lambda is ignored, because the provider
        // builds its menu from the container id and inventory alone.
        player.openMenu(new SimpleMenuProvider((containerId, inventory, p) -> provider.createMenu(containerId, inventory),
                provider.getDisplayName()), provider::writeBuffer);
    }

    @Override
    public void registerPlayerJoin(Consumer<ServerPlayer> callback) {
        // The instanceof check passes on only server-side players, so the callback is never given
        // a client player.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                callback.accept(player);
            }
        });
    }

    @Override
    public void registerServerStarting(Consumer<MinecraftServer> callback) {
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> callback.accept(event.getServer()));
    }

    /** Registers every queued payload; called by GalreRiaNeoForge on the mod bus. */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register under the same version string "1" for these payloads to be
        // accepted.
        PayloadRegistrar registrar = event.registrar("1");
        for (QueuedPayload<?> payload : TO_CLIENT.values()) {
            playToClient(registrar, payload);
        }
        for (QueuedPayload<?> payload : TO_SERVER.values()) {
            playToServer(registrar, payload);
        }
    }

    /** Client receivers run without a player (null), as the common code expects on the client. */
    private static <T extends CustomPacketPayload> void playToClient(PayloadRegistrar registrar, QueuedPayload<T> queued) {
        registrar.playToClient(queued.type, queued.codec, (payload, context) -> {
            NetworkHandler<T> handler = queued.handler;
            if (handler != null) {
                // The handler is read when each packet arrives, not when it is registered, so a
                // receiver set after this event still takes effect. enqueueWork moves the call off
                // the network thread onto the main thread.
                context.enqueueWork(() -> handler.handle(payload, null));
            }
        });
    }

    private static <T extends CustomPacketPayload> void playToServer(PayloadRegistrar registrar, QueuedPayload<T> queued) {
        registrar.playToServer(queued.type, queued.codec, (payload, context) -> {
            NetworkHandler<T> handler = queued.handler;
            if (handler != null) {
                // On the play-to-server path the context player is the sending player, so the cast
                // to ServerPlayer holds there.
                context.enqueueWork(() -> handler.handle(payload, (ServerPlayer) context.player()));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> QueuedPayload<T> queue(
            Map<CustomPacketPayload.Type<?>, QueuedPayload<?>> queue, CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        // computeIfAbsent keeps the codec from the first call for a type, and later codecs for
        // that type are ignored. The cast is unchecked because the map stores wildcards, but each
        // key's type parameter matches its entry's.
        return (QueuedPayload<T>) queue.computeIfAbsent(type, t -> new QueuedPayload<>(type, codec));
    }

    /**
     * This holds a queued payload's type and codec until registration. The handler stays mutable
     * because receivers can be attached after the payload is queued.
     */
    private static final class QueuedPayload<T extends CustomPacketPayload> {
        final CustomPacketPayload.Type<T> type;
        final StreamCodec<RegistryFriendlyByteBuf, T> codec;
        NetworkHandler<T> handler;

        QueuedPayload(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
            this.type = type;
            this.codec = codec;
        }
    }
}
