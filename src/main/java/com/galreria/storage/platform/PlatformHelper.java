/*
 * Declares what shared code needs from the mod loader: registering blocks, items, block entity
 * types and menus; registering payload types and their receivers in both directions; sending
 * payloads; opening menus; and hooking the player-join and server-starting events. The
 * registration methods return Suppliers that callers store and call get on when they need the
 * object, as ModRegistry does. The nested interfaces let callers describe a menu to open, build a
 * menu from a network buffer, and handle a decoded payload together with a player.
 */
package com.galreria.storage.platform;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public interface PlatformHelper {
    <T extends Block> Supplier<T> registerBlock(String name, Supplier<T> blockSupplier);

    <T extends Item> Supplier<T> registerItem(String name, Supplier<T> itemSupplier);

    <T extends BlockEntityType<?>> Supplier<T> registerBlockEntity(String name, Supplier<T> blockEntitySupplier);

    <T extends AbstractContainerMenu> Supplier<MenuType<T>> registerMenu(String name, MenuFactory<T> factory);

    <T extends CustomPacketPayload> void registerServerReceiver(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec, NetworkHandler<T> handler);

    <T extends CustomPacketPayload> void registerClientReceiver(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec, NetworkHandler<T> handler);

    <T extends CustomPacketPayload> void registerS2CPayload(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec);

    <T extends CustomPacketPayload> void registerC2SPayload(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec);

    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    void sendToServer(CustomPacketPayload payload);

    /**
     * The provider supplies the menu type, the title, extra data written into a buffer, and the
     * menu instance itself.
     */
    void openMenu(ServerPlayer player, MenuProvider provider);

    void registerPlayerJoin(Consumer<ServerPlayer> callback);

    void registerServerStarting(Consumer<MinecraftServer> callback);

    interface MenuProvider {
        MenuType<?> getMenuType();

        void writeBuffer(RegistryFriendlyByteBuf buf);

        Component getDisplayName();

        /**
         * containerId and inventory are passed straight through to construct the menu for this
         * player.
         */
        AbstractContainerMenu createMenu(int containerId, Inventory inventory);
    }

    /**
     * Unlike MenuProvider.createMenu, this also receives a buffer, so a menu can be built from
     * data written by writeBuffer.
     */
    interface MenuFactory<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf);
    }

    /**
     * This type is shared by registerServerReceiver and registerClientReceiver, and receives the
     * decoded payload along with a ServerPlayer.
     */
    interface NetworkHandler<T> {
        void handle(T payload, ServerPlayer player);
    }
}
