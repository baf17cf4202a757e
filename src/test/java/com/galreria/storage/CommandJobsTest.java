/*
 * Drives the /rpg_warehouse command tree through the console that HostTest starts. Each test types
 * lines, reads what the last one printed, then checks the database, the config, the client
 * currency cache or the world to confirm the effect. HostTest wipes the config, database and
 * backup folders before every test, so each one starts with Steve holding one unlocked tab and the
 * default c, m and e currency groups. The helpers add the admin prefix, read tab 0 slot 0 straight
 * from the database, find the single file a backup wrote, and count live armor stands used as
 * chest labels.
 */
package com.galreria.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galreria.storage.client.ClientCurrencyCache;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.google.gson.JsonParser;

import host.Console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandJobsTest extends HostTest {
    /**
     * The trailing space lets admin() append the subcommand and its arguments directly.
     */
    static final String W = "/rpg_warehouse admin ";
    /**
     * A name-based UUID gives the same value on every run, and job02 shows it equals the UUID the
     * host gives Alex after "join Alex".
     */
    static final UUID ALEX = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes());

    /**
     * run returns only what the last line printed, so this returns the admin command's reply.
     */
    String admin(String args) {
        return run(W + args);
    }

    /**
     * Reads the database directly, so it sees stored contents whether or not a menu is open.
     */
    static ItemStack slot0(UUID id) {
        return DatabaseManager.getItemInSlot(id, 0, 0);
    }

    /**
     * Tests call this right after one backup lands in a freshly wiped folder, so the first listed
     * entry is that file; an empty folder makes get() throw NoSuchElementException.
     */
    static Path only(String dir) throws IOException {
        try (Stream<Path> s = Files.list(Path.of(dir))) {
            return s.findFirst().get();
        }
    }

    /**
     * Warehouse chests show a floating "Warehouse" label as an armor stand, so counting alive
     * armor stands in the overworld counts the labels present.
     */
    static long holograms() {
        return GalreRiaMod.currentServer.overworld().getAllEntities().stream()
                .filter(e -> e instanceof ArmorStand && e.isAlive()).count();
    }

    /**
     * The whole output is the failure message, so a mismatch shows what was actually printed.
     */
    static void assertHas(String out, String text) {
        assertTrue(out.contains(text), out);
    }

    @Test
    void job01OpenRefusedFromConsoleAndWithoutDb() {
        assertHas(run("/rpg_warehouse open"), "Screen open: WarehouseScreen \"Warehouse - Steve\"");
        assertTrue(Minecraft.getInstance().player.containerMenu instanceof WarehouseMenu);
        // Closing the screen first means the next open starts from no menu.
        run("close");
        // The "console" prefix runs the line as the server rather than as Steve, and the command
        // must refuse any source that is not a player.
        assertHas(run("console rpg_warehouse open"), "Only players can use this command.");
        // With the database closed, opening must fail with a message and leave Steve's server-side
        // menu null.
        DatabaseManager.close();
        String out = run("/rpg_warehouse open");
        assertHas(out, "The warehouse database is not ready yet.");
        assertNull(player(STEVE).containerMenu);
    }

    @Test
    void job02CheckPlayerOpensTargetAuditedOpsOnly() {
        // Alex has to be online for check-player to resolve the name.
        run("join Alex");
        assertHas(admin("check-player Alex"), "Screen open: WarehouseScreen \"Warehouse - Alex\"");
        // Steve's menu points at Alex's UUID, so Steve's edits go into Alex's warehouse.
        assertEquals(ALEX, ((WarehouseMenu) player(STEVE).containerMenu).targetUuid);
        assertHas(admin("audit-log"), "Steve -> Alex: Checked/Edited Warehouse");
        // Alex is not an operator, so the dispatcher skips the admin node as unusable and, with no
        // error collected below rpg_warehouse, reports an incorrect argument; the tab count stays
        // 1.
        assertHas(run("as Alex " + W + "add-tab Alex"), "Incorrect argument for command");
        assertEquals(1, DatabaseManager.getUnlockedTabs(ALEX));
    }

    @Test
    void job03TabCountFromConsoleAudited() {
        // A console source appears in the audit log as "Server".
        assertHas(run("console rpg_warehouse admin tab-count Steve"), "Steve has 1 unlocked tabs.");
        assertHas(admin("audit-log"), "Server -> Steve: Queried tab count (Total: 1)");
    }

    @Test
    void job04AddTabSeenLiveAndRefusedAtMax() {
        // Lowering maxTabs in the live config makes the cap reachable after a single add.
        ModConfig.get().maxTabs = 2;
        run("/rpg_warehouse open");
        assertHas(admin("add-tab Steve"), "Added a tab for Steve (now 2 tabs).");
        assertEquals(2, ((WarehouseMenu) Minecraft.getInstance().player.containerMenu).unlockedTabs);
        assertHas(admin("add-tab Steve"), "Steve already has the maximum of 2 tabs.");
        assertEquals(2, DatabaseManager.getUnlockedTabs(STEVE));
    }

    @Test
    void job05RemoveTabNeverBelowOne() {
        // Starting from 2 tabs, one removal reaches 1 and the second is refused.
        admin("add-tab Steve");
        assertHas(admin("remove-tab Steve"), "Removed a tab from Steve (now 1 tabs).");
        assertHas(admin("remove-tab Steve"), "Steve has only one tab; it cannot be removed.");
        assertEquals(1, DatabaseManager.getUnlockedTabs(STEVE));
    }

    @Test
    void job06ChestAtFeetFacingAdminsWay() {
        // In Minecraft's yaw convention 0 faces south and 90 west, so -90 is east; the chest must
        // take this facing at Steve's position, 0,0,0.
        player(STEVE).setYRot(-90);
        assertHas(admin("create-warehouse-chest"), "Warehouse chest created at 0, 0, 0 facing EAST.");
        assertEquals(Direction.EAST, GalreRiaMod.currentServer.overworld().getBlockState(new BlockPos(0, 0, 0))
                .getValue(BlockStateProperties.HORIZONTAL_FACING));
    }

    @Test
    void job07AuditLogPagesNewestFirst() {
        // Nine adds raise the count from 1 to 10, which fits the default maxTabs of 10; two
        // removals then give 9 and 8, for 11 entries in all.
        for (int i = 0; i < 9; i++) {
            admin("add-tab Steve");
        }
        run(W + "remove-tab Steve", W + "remove-tab Steve");
        // Newest first with ten per page: page 1 holds the header, the removals to 8 and 9, and
        // the adds to 10 down to 3; page 2 holds only the add to 2; page 3 is empty.
        String[] page = admin("audit-log").split("\n");
        assertEquals(List.of(11, "Audit log, page 1:"), List.of(page.length, page[0]));
        assertTrue(page[1].endsWith("Removed 1 tab (New total: 8)") && page[10].endsWith("(New total: 3)"));
        page = admin("audit-log 2").split("\n");
        assertTrue(page.length == 2 && page[1].endsWith("Added 1 tab (New total: 2)"));
        assertHas(admin("audit-log 3"), "No audit log entries on page 3.");
    }

    @Test
    void job08BackupCompleteWarehouse() throws IOException {
        // Two tabs in the backup tells it apart from a fresh database, which has 1.
        admin("add-tab Steve");
        assertHas(admin("backup-complete-warehouse"), "Warehouse database backup written.");
        // Reopening the database on the backup copy proves the file is a complete database.
        DatabaseManager.init(only("Warehouse Backups"));
        assertEquals(2, DatabaseManager.getUnlockedTabs(STEVE));
    }

    @Test
    void job09And10BackupImportRoundTripAndRefusals() throws IOException {
        GalreRiaMod.getAPI().setItemInSlot(STEVE, 0, 0, new ItemStack(Items.DIAMOND, 5));
        assertHas(admin("backup-player Steve"), "Backed up the warehouse of Steve.");
        String file = only("Player Warehouse Backups").getFileName().toString();
        // Changing the slot and the tab count after the backup makes the import's restore visible.
        GalreRiaMod.getAPI().setItemInSlot(STEVE, 0, 0, new ItemStack(Items.DIRT, 3));
        admin("add-tab Steve");
        assertHas(admin("import-player Steve " + file), "Imported the warehouse of Steve.");
        assertTrue(ItemStack.matches(new ItemStack(Items.DIAMOND, 5), slot0(STEVE)));
        assertEquals(1, DatabaseManager.getUnlockedTabs(STEVE));
        run("join Alex");
        assertHas(admin("import-player Alex " + file), "That backup belongs to another player.");
        assertTrue(slot0(ALEX).isEmpty());
        // The force variant skips the owner check and copies Steve's diamonds into Alex's
        // warehouse.
        assertHas(admin("force-import-player Alex " + file), "Imported the warehouse of Alex.");
        assertEquals(5, slot0(ALEX).getCount());
        assertHas(admin("import-player Steve nope.json"), "Import failed: File not found: nope.json");
    }

    @Test
    void job11RemoveDefaultCurrencyKeepsCustom() {
        // "give stone" puts stone in the main hand, which currency add then adds to group c with
        // value 7.
        run("give stone", W + "currency add c 7");
        assertHas(admin("remove-default-currency"), "Removed the default currencies.");
        assertEquals(Set.of("c"), ClientCurrencyCache.getBalances().keySet());
        // Reloading from disk proves the removal was written to the config file, not only changed
        // in memory.
        ModConfig.load();
        assertFalse(ModConfig.get().useDefaultCurrencies);
        assertEquals(Set.of("c"), ModConfig.get().currencyGroups.keySet());
        List<ModConfig.CurrencyDenomination> c = ModConfig.get().currencyGroups.get("c").denominations;
        // Only the custom stone entry survives in c; its item is stored as a full registry id.
        assertEquals(List.of("minecraft:stone", 7L), List.of(c.get(0).item, c.get(0).value));
        assertEquals(1, c.size());
    }

    @Test
    void job12ReloadConfigRereadsEditedFile() throws IOException {
        Path f = Path.of("config", "galreria_storage.json");
        // Edits the saved JSON text: maxTabs becomes 3 and the group key "e" becomes "x", which
        // the reload must pass on to the client cache.
        Files.writeString(f, Files.readString(f).replace("\"maxTabs\": 10", "\"maxTabs\": 3").replace("\"e\"", "\"x\""));
        assertHas(admin("reload-config"), "Config reloaded successfully");
        assertEquals(3, ModConfig.get().maxTabs);
        assertTrue(ClientCurrencyCache.getBalances().containsKey("x"));
    }

    @Test
    void job13CurrencyAddNeedsHeldItemAndMovesGroup() {
        // With an empty hand the command refuses and creates no group.
        assertHas(admin("currency add gems 5"), "Hold the item to add as a currency in your main hand.");
        assertFalse(ModConfig.get().currencyGroups.containsKey("gems"));
        run("give diamond");
        assertHas(admin("currency add gems 5"), "Added Diamond to currency group gems with value 5.");
        assertEquals(5, ModConfig.get().currencyGroups.get("gems").denominations.get(0).value);
        // The test expects an item to sit in one group only, so after diamond joins gems, group c
        // must not list it.
        assertTrue(ModConfig.get().currencyGroups.get("c").denominations.stream()
                .noneMatch(d -> d.item.equals("minecraft:diamond")));
    }

    @Test
    void job14CurrencyRemoveRefusesNonCurrency() {
        assertHas(admin("currency remove"), "Hold the currency item to remove in your main hand.");
        run("give stone");
        // Stone is in no currency group here, so it is refused.
        assertHas(admin("currency remove"), "That item is not a currency.");
        run("give redstone");
        assertHas(admin("currency remove"), "Removed Redstone from the currencies.");
        // Removing redstone leaves group e with no denominations, and the group itself is dropped.
        assertFalse(ModConfig.get().currencyGroups.containsKey("e"));
    }

    @Test
    void job15ChestHologramOpensAndBreaks() {
        run("give galreria:warehouse_chest");
        // Using the top face of the block at y -1 places the chest at 2 0 2, facing north, with
        // its label centred at 2.5, 0.9, 2.5.
        String out = run("use 2 -1 2");
        assertHas(out, "Placed galreria:warehouse_chest facing north at 2 0 2");
        assertHas(out, "Spawned ArmorStand \"Warehouse\" at 2.50 0.90 2.50");
        assertEquals(1, holograms());
        assertHas(run("use 2 0 2"), "Screen open: WarehouseScreen \"Warehouse - Steve\"");
        run("close");
        // Breaking the chest must also remove its label.
        assertHas(run("break 2 0 2"), "Removed ArmorStand \"Warehouse\"");
        assertEquals(0, holograms());
        // Two chests created at the same spot with different yaws must leave one label, so
        // replacing a chest does not leave the old label behind.
        admin("create-warehouse-chest");
        player(STEVE).setYRot(90);
        admin("create-warehouse-chest");
        assertEquals(1, holograms());
    }

    @Test
    void job39LoadsRegistersOpensDbAndSyncsOnJoin(@TempDir Path dir) throws Exception {
        // Starts the console in a separate JVM with the same classpath inside an empty temp
        // directory, so startup has to create the config and database itself.
        Process start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "host.Console").directory(dir.toFile()).redirectErrorStream(true).start();
        // Writing "quit" and closing stdin lets the child exit on its own; its combined output
        // becomes the failure message.
        start.getOutputStream().write("quit\n".getBytes());
        start.getOutputStream().close();
        String out = new String(start.getInputStream().readAllBytes());
        assertEquals(0, start.waitFor(), out);
        String cfg = Files.readString(dir.resolve("config/galreria_storage.json"));
        assertTrue(cfg.contains("\"maxTabs\": 10") && cfg.contains("\"minecraft:netherite_ingot\""), cfg);
        assertEquals(Set.of("c", "m", "e"), JsonParser.parseString(cfg).getAsJsonObject().getAsJsonObject("currencyGroups").keySet());
        assertTrue(Files.exists(dir.resolve("galreria_warehouse.db")));
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("galreria", "warehouse_chest");
        // The registry lookups run in this JVM, whose host was already started by HostTest.
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id) && BuiltInRegistries.ITEM.containsKey(id)
                && BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id)
                && BuiltInRegistries.MENU.containsKey(ResourceLocation.fromNamespaceAndPath("galreria", "warehouse_menu")));
        // Stopping the console, closing the database and clearing the cache before restarting
        // proves the restart reopens the database and resends the currency groups to the client.
        console.stop();
        DatabaseManager.close();
        ClientCurrencyCache.getBalances().clear();
        console = Console.start();
        assertTrue(DatabaseManager.isReady());
        assertEquals(Set.of("c", "m", "e"), ClientCurrencyCache.getBalances().keySet());
    }
}
