/*
 * Sets the mod up under NeoForge. It runs the shared init and attaches the four deferred registers
 * and the payload registration to the mod event bus. On the client only, it also adds the
 * warehouse menu screen and the client payload handlers.
 */
package com.galreria.storage.neoforge;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.client.ClientPayloadHandlers;
import com.galreria.storage.client.WarehouseScreen;
import com.galreria.storage.registry.ModRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(NeoForgePlatformHelper.MOD_ID)
public class GalreRiaNeoForge {
    public GalreRiaNeoForge(IEventBus modEventBus) {
        GalreRiaMod.init();

        NeoForgePlatformHelper.BLOCKS.register(modEventBus);
        NeoForgePlatformHelper.ITEMS.register(modEventBus);
        NeoForgePlatformHelper.BLOCK_ENTITY_TYPES.register(modEventBus);
        NeoForgePlatformHelper.MENUS.register(modEventBus);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, NeoForgePlatformHelper::registerPayloads);

        // The dist check keeps client-only classes such as the screen out of a dedicated server.
        // ClientPayloadHandlers.register runs here in the constructor, which is before
        // RegisterPayloadHandlersEvent reads the payload queues.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener(RegisterMenuScreensEvent.class, GalreRiaNeoForge::registerScreens);
            ClientPayloadHandlers.register();
        }
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModRegistry.WAREHOUSE_MENU.get(), WarehouseScreen::new);
    }
}
