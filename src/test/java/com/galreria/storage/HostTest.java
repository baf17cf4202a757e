package com.galreria.storage;

import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;

import host.Console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the host's console in a clean working directory for each test: no config, database or
 * backups left from another test. Tests type console lines and read what they print.
 */
public abstract class HostTest {
    protected static final UUID STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes());
    protected Console console;

    @BeforeEach
    void startHost() throws IOException {
        for (String name : new String[] {"config", "galreria_warehouse.db", "Warehouse Backups", "Player Warehouse Backups", "usercache.json"}) {
            delete(Path.of(name));
        }
        ModConfig.load();
        console = Console.start();
    }

    @AfterEach
    void stopHost() {
        console.stop();
    }

    protected static ServerPlayer player(UUID id) {
        return GalreRiaMod.currentServer.getPlayerList().getPlayer(id);
    }

    /** Stores n of the item in Steve's warehouse. */
    protected static void put(int tab, int slot, Item item, int n) {
        DatabaseManager.setItemInSlot(STEVE, tab, slot, new ItemStack(item, n));
    }

    /** Runs the lines in order and returns what the last one printed. */
    protected String run(String... lines) {
        String out = "";
        for (String line : lines) {
            out = console.run(line);
        }
        return out;
    }

    private static void delete(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
    }
}
