package com.galreria.storage;

import com.galreria.storage.api.IWarehouseAPI;
import com.galreria.storage.api.WarehouseAPIImpl;
import com.galreria.storage.command.WarehouseCommands;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.platform.Platform;
import com.galreria.storage.registry.ModRegistry;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Loader-independent entry of the mod, called once by the loader's entry class.
 */
public class GalreRiaMod {
    /** The running server, set when it starts; null before that. */
    public static MinecraftServer currentServer;

    /** Set by other mods: item registry id (e.g. "minecraft:diamond") -> (currency group -> average price). */
    public static Supplier<Map<String, Map<String, Double>>> averagePriceProvider = null;

    private static final IWarehouseAPI API = new WarehouseAPIImpl();

    public static void init() {
        ModConfig.load();
        ModRegistry.init();
        ModPackets.register();

        Platform.get().registerServerStarting(server -> {
            currentServer = server;
            DatabaseManager.init(Path.of("galreria_warehouse.db"));
            WarehouseCommands.register(server.getCommands().getDispatcher());
        });

        Platform.get().registerPlayerJoin(player -> {
            ModPackets.sendConfigSync(player);
            ModPackets.sendCurrencyBalances(player);
        });
    }

    public static IWarehouseAPI getAPI() {
        return API;
    }
}
