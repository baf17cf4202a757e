/*
 * Holds the server settings in one shared instance whose public fields Gson reads from and writes
 * to a JSON file. load replaces the instance and save writes the current one out, while the client
 * payload handler overwrites its fields. Until load runs, get returns an instance holding the
 * field defaults. Currency groups map a group name to an ordered list of item denominations, each
 * with a value in that group's units.
 */
package com.galreria.storage.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server settings kept as pretty-printed JSON in config/galreria_storage.json (relative to the
 * working directory). On a client the fields are overwritten by the server's SyncConfigPayload.
 */
public class ModConfig {
    private static final Path FILE = Path.of("config", "galreria_storage.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Upper bound that load applies to maxTabs.
     */
    public static final int MAX_TABS_LIMIT = 64;

    private static ModConfig instance = new ModConfig();

    public int columns = 9;
    public int rows = 6;
    public int maxTabs = 10;
    public String lockMethod = "COMMAND";
    public String unlockItem = "minecraft:diamond";
    public boolean enableCraftingGrid = true;
    public boolean enableTrashSlot = true;
    public int maxSlotStackSize = 64;
    public boolean auctionsEnabled = true;
    public int minBidIncrement = 1;
    public double listingFeePerHour = 0.0;
    public int maxMarketplaceListingsPerShop = 27;
    public int maxAuctionHouseListings = 10;
    public boolean useDefaultCurrencies = true;
    /**
     * Filled with the built-in groups by load when useDefaultCurrencies is on.
     */
    public Map<String, CurrencyGroup> currencyGroups = new LinkedHashMap<>();
    public int maxMarketplacesPerPlayer = 1;
    public boolean allowAnonymousAuctions = true;
    public boolean antiSnipeEnabled = true;
    public int antiSnipeWindowSeconds = 30;
    public int antiSnipeExtendSeconds = 30;
    public boolean allowAuctionBuyout = true;
    public boolean restrictServerOrdersFromBrowse = true;

    public static class CurrencyGroup {
        public List<CurrencyDenomination> denominations = new ArrayList<>();
    }

    public static class CurrencyDenomination {
        public String item;
        public long value;

        public CurrencyDenomination() {
        }

        public CurrencyDenomination(String item, long value) {
            this.item = item;
            this.value = value;
        }
    }

    public static ModConfig get() {
        return instance;
    }

    /**
     * Reads the file, or writes the defaults when it is missing. While useDefaultCurrencies is on,
     * built-in denominations missing from every group are added back; custom ones are kept. A
     * file that cannot be read or parsed throws and leaves the current config in place.
     */
    public static void load() {
        boolean existed = Files.exists(FILE);
        ModConfig loaded = new ModConfig();
        if (existed) {
            try (Reader reader = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                // Fields absent from the file keep their initializer values, because Gson builds
                // the object through the no-argument constructor. An empty file parses to null,
                // and the defaults then stay.
                ModConfig read = GSON.fromJson(reader, ModConfig.class);
                if (read != null) {
                    loaded = read;
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read " + FILE, e);
            }
        }
        // A null map from JSON becomes an empty one so addDefault can add to it. Either way the
        // field ends up as a LinkedHashMap that keeps the file's group order.
        loaded.currencyGroups = loaded.currencyGroups != null
                ? new LinkedHashMap<>(loaded.currencyGroups) : new LinkedHashMap<>();
        // Clamped into 1 to MAX_TABS_LIMIT, so 0 becomes 1 and 100 becomes 64.
        loaded.maxTabs = Math.max(1, Math.min(MAX_TABS_LIMIT, loaded.maxTabs));
        boolean added = loaded.useDefaultCurrencies && loaded.addDefaultCurrencies();
        // Published before save, because save writes whatever instance holds.
        instance = loaded;
        // An existing file is rewritten only when defaults were added, so otherwise the file is
        // left exactly as an admin wrote it.
        if (!existed || added) {
            save();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + FILE, e);
        }
    }

    /** Returns true when at least one built-in denomination had to be added. */
    private boolean addDefaultCurrencies() {
        boolean added = false;
        // Uses the non-short-circuit |= so every default is still checked after one has been
        // added. Values in group c grow tenfold per step, from emerald at 1 to netherite ingot at
        // 1,000,000.
        added |= addDefault("c", "minecraft:emerald", 1);
        added |= addDefault("c", "minecraft:copper_ingot", 10);
        added |= addDefault("c", "minecraft:iron_ingot", 100);
        added |= addDefault("c", "minecraft:gold_ingot", 1_000);
        added |= addDefault("c", "minecraft:diamond", 10_000);
        added |= addDefault("c", "minecraft:netherite_scrap", 100_000);
        added |= addDefault("c", "minecraft:netherite_ingot", 1_000_000);
        added |= addDefault("m", "minecraft:lapis_lazuli", 1);
        added |= addDefault("e", "minecraft:redstone", 1);
        return added;
    }

    /** Skips an item that any group already holds, so an admin's regrouping is kept. */
    private boolean addDefault(String groupName, String item, long value) {
        // Searches every group, so an item an admin moved to another group, or gave another value,
        // is not added to the default group again.
        for (CurrencyGroup group : currencyGroups.values()) {
            for (CurrencyDenomination denom : group.denominations) {
                if (item.equals(denom.item)) {
                    return false;
                }
            }
        }
        // Creates the group on first use, so a config with no group m gets one holding only lapis.
        currencyGroups.computeIfAbsent(groupName, k -> new CurrencyGroup())
                .denominations.add(new CurrencyDenomination(item, value));
        return true;
    }
}
