/*
 * Uses the warehouse screen as a player would: it opens the menu with the command, then clicks GUI
 * coordinates, types and presses keys through console lines, and checks menu slots, database rows,
 * inventory, client caches and screenshot pixels. Helpers turn slot indices into click positions
 * on an 18-pixel grid, format stacks as "count id-path" strings joined by "|", and read pixels
 * from a screenshot taken at twice the GUI scale. Menu slots run 54 warehouse slots, then 36
 * player slots (inventory index 9 shows at menu slot 54), then the crafting result at 90, nine
 * grid slots, and the trash at 100, as the tests below assert.
 */
package com.galreria.storage;

import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.client.ClientAveragePriceCache;
import com.galreria.storage.client.ClientCurrencyCache;
import com.galreria.storage.client.WarehouseTheme;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.registry.ModRegistry;
import com.galreria.storage.utils.SearchUtils;
import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class ScreenJobsTest extends HostTest {
    /**
     * All five buttons sit on one row at y 162: G runs a global search, S sorts, D deposits, R
     * restocks and A toggles auto-sort, as the tests that use each one show.
     */
    static final String OPEN = "/rpg_warehouse open", SEARCH = "click 110 162", G = "click 175 162",
            S = "click 190 162", D = "click 207 162", R = "click 222 162", A = "click 245 162";

    /**
     * Nine columns starting at 104,50, 18 pixels apart; for example i = 10 is column 1, row 1, so
     * the click lands at 122 68.
     */
    static String ws(int i) {
        return "click " + (104 + 18 * (i % 9)) + " " + (50 + 18 * (i / 9));
    }

    /**
     * The hotbar row sits at y 230 on the same 18-pixel column spacing.
     */
    static String hb(int c) {
        return "click " + (104 + 18 * c) + " 230";
    }

    /**
     * Gives "shiftclick x y", which the console treats as a shift-click.
     */
    static String shift(String click) {
        return "shift" + click;
    }

    static WarehouseMenu menu() {
        return (WarehouseMenu) Minecraft.getInstance().player.containerMenu;
    }

    /**
     * Sets the server player's inventory directly, without going through the menu.
     */
    static void inv(int i, Item item, int n) {
        player(STEVE).getInventory().setItem(i, new ItemStack(item, n));
    }

    /**
     * An empty stack prints "-"; seven diamonds print "7 diamond".
     */
    static String s(ItemStack st) {
        return st.isEmpty() ? "-" : st.getCount() + " " + BuiltInRegistries.ITEM.getKey(st.getItem()).getPath();
    }

    static String join(int n, IntFunction<ItemStack> f) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(s(f.apply(i)));
        return String.join("|", out);
    }

    static String slots(int n) {
        return join(n, i -> menu().getSlot(i).getItem());
    }

    /**
     * Reads persisted rows rather than the menu, so it shows what was saved.
     */
    static String db(int tab, int n) {
        return join(n, i -> DatabaseManager.getItemInSlot(STEVE, tab, i));
    }

    /**
     * The console writes the screenshot to s.png; the file is deleted once read so it cannot leak
     * into another test.
     */
    BufferedImage shot() throws Exception {
        run("shot s.png");
        File f = new File("s.png");
        BufferedImage image = ImageIO.read(f);
        f.delete();
        return image;
    }

    static int rgb(BufferedImage image, int x, int y) {
        // The screenshot is at double scale, so GUI point x,y is pixel 2x,2y; the mask drops
        // alpha.
        return image.getRGB(2 * x, 2 * y) & 0xFFFFFF;
    }

    /**
     * The brightest channel separates items drawn normally from items dimmed by search.
     */
    static int max(int c) {
        return Math.max(c >> 16, Math.max(c >> 8 & 255, c & 255));
    }

    static List<String> tooltip(int x, int y) {
        List<String> out = new ArrayList<>();
        // Renders the current screen into a throwaway image with the mouse at x,y; the overridden
        // tooltip call records each line's text instead of drawing it.
        Minecraft.getInstance().screen.render(new GuiGraphics(new BufferedImage(480, 300, 1), 1) {
            @Override
            public void renderComponentTooltip(Font f, List<Component> lines, int mx, int my) {
                lines.forEach(c -> out.add(c.getString()));
            }
        }, x, y, 0);
        return out;
    }

    @Test
    void job16ScreenShowsTabInventoryCraftingTrashAndCurrency() throws Exception {
        put(0, 0, Items.DIAMOND, 7);
        inv(9, Items.STONE, 2);
        assertTrue(run(OPEN).contains("Screen open: WarehouseScreen \"Warehouse - Steve\""));
        // 54 warehouse, 36 player, 1 result, 9 grid and 1 trash slot, 101 in all.
        assertEquals(54 + 36 + 1 + 9 + 1, menu().slots.size());
        assertEquals("7 diamond", s(menu().getSlot(0).getItem()));
        assertEquals("2 stone", s(menu().getSlot(54).getItem()));
        assertEquals(List.of("c", "m", "e"), new ArrayList<>(ClientCurrencyCache.getBalances().keySet()));
        BufferedImage a = shot();
        // Light panel grey marks the active tab and the currency side tab; the darker grey at the
        // trash and the crafting grid is the slot background.
        assertEquals(0xC6C6C6, rgb(a, 117, 20)); // active tab
        assertEquals(0xC6C6C6, rgb(a, 20, 47)); // currency side tab
        assertEquals(0x8B8B8B, rgb(a, 356, 102)); // trash slot
        assertEquals(0x8B8B8B, rgb(a, 272, 48)); // crafting grid
    }

    @Test
    void job17ClicksAreStoredAndLockedSlotsRefuse() {
        put(0, 5, Items.STONE, 9);
        DatabaseManager.lockSlot(STEVE, 0, 5, "Listed");
        inv(0, Items.DIAMOND, 5);
        inv(1, Items.EMERALD, 3);
        // Picks up the diamonds and puts them in slot 2, then shift-moves the emeralds into the
        // first free slot, 0; clicking locked slot 5 with an empty hand picks nothing up.
        run(OPEN, hb(0), ws(2), shift(hb(1)));
        assertFalse(run(ws(5)).contains("Carrying"));
        // Shift-clicking the locked slot moves nothing, and the diamonds picked up again from slot
        // 2 cannot be dropped into slot 5, so they are still carried.
        run(shift(ws(5)), ws(2));
        assertTrue(run(ws(5)).contains("Carrying 5 x Diamond"));
        // Putting the diamonds back and closing must save them; reopening shows the same layout
        // loaded from the database.
        run(ws(2), "close");
        assertEquals("3 emerald|-|5 diamond|-|-|9 stone", db(0, 6));
        assertTrue(player(STEVE).getInventory().getItem(0).isEmpty());
        run(OPEN);
        assertEquals("3 emerald|-|5 diamond|-|-|9 stone", slots(6));
    }

    @Test
    void job18TabStripAndArrowsSwitchTabs() {
        DatabaseManager.setUnlockedTabs(STEVE, 5);
        put(3, 0, Items.GOLD_INGOT, 7);
        inv(0, Items.DIAMOND, 5);
        // The diamonds are shift-moved into tab 0 first; the clicks on the tab row at y 20 then
        // end on tab 3, which shows only its own gold.
        run(OPEN, shift(hb(0)), "click 375 20", "click 205 20");
        assertEquals(3, menu().activeTab);
        assertEquals("7 gold_ingot", slots(1));
        assertEquals("5 diamond", db(0, 1));
        run("click 105 20", "click 120 20");
        assertEquals(0, menu().activeTab);
        assertEquals("5 diamond", slots(1));
    }

    @Test
    void job19RenameAndIconEnterSavesEscapeCancels() {
        inv(0, Items.BOW, 1);
        // A right-click on the tab opens the editor with its current name, so the typed text is
        // appended to "Tab 1"; the click at 265 170 picks the emerald icon; key 257 (GLFW Enter)
        // saves.
        run(OPEN, "click 130 20 1", "type Ores", "click 265 170", "key 257");
        assertEquals("Tab 1Ores", DatabaseManager.getTabName(STEVE, 0));
        assertEquals("minecraft:emerald", DatabaseManager.getTabIcon(STEVE, 0));
        assertEquals("Tab 1Ores", menu().tabNames[0]);
        // Key 256 (GLFW Escape) cancels: the screen stays open, and neither the stored name nor
        // the client's icon changes.
        run("click 130 20 1", "type X", "click 280 150", "key 256");
        assertNotNull(Minecraft.getInstance().screen);
        assertEquals("Tab 1Ores", DatabaseManager.getTabName(STEVE, 0));
        assertEquals("minecraft:emerald", menu().tabIcons[0]);
        // The icon can also be typed as an item id; saving it leaves the name untouched.
        run("click 130 20 1", "click 319 150", "click 200 153", "type minecraft:bow", "key 257");
        assertEquals("minecraft:bow", DatabaseManager.getTabIcon(STEVE, 0));
        assertEquals("Tab 1Ores", DatabaseManager.getTabName(STEVE, 0));
    }

    @Test
    void renameIconAndTabIndexRules() {
        run(OPEN);
        WarehouseMenu m = (WarehouseMenu) player(STEVE).containerMenu;
        String cut = "n".repeat(32), icon = "i".repeat(128);
        // Names are cut to 32 characters; a blank name is ignored, so the cut name stays.
        m.renameTabOnServer(0, cut + "xyz");
        m.renameTabOnServer(0, "   ");
        // Tab 1 is not unlocked, so renaming it stores nothing and its name reads null.
        m.renameTabOnServer(1, "Beyond");
        // Trimming leaves 128 i's plus "z"; cutting to 128 drops the "z".
        m.setTabIconOnServer(0, "  " + icon + "z ");
        // Switching to a tab that is not unlocked is ignored, so the active tab stays 0.
        ModPackets.sendChangeTab(1);
        assertEquals(cut, DatabaseManager.getTabName(STEVE, 0));
        assertEquals(icon, DatabaseManager.getTabIcon(STEVE, 0));
        assertNull(DatabaseManager.getTabName(STEVE, 1));
        assertEquals(0, menu().activeTab);
    }

    static void match(boolean expect, ItemStack stack, String... queries) {
        // The query is the failure message, so a failing token is named.
        for (String q : queries) assertEquals(expect, SearchUtils.matchesSearch(stack, q), q);
    }

    @Test
    void job20SearchTokensFilterTheTab() throws Exception {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD), apple = new ItemStack(Items.GOLDEN_APPLE);
        sword.enchant(Enchantments.byId(ResourceLocation.parse("minecraft:sharpness")), 3);
        // Empty and blank queries match everything; words must all match the name, and prefixed
        // tokens cover mod namespace, type, rarity, enchantment name or level, stored data, affix
        // and "#" text.
        match(true, sword, "", "  ", "Diamond SWORD", "@minecraft", "type:swords", "type:diamond", "rarity:rare",
                "ench:sharp", "enchant:sharpness_3", "ench:3", "ench:", "nbt:enchantments", "affix:sharp", "#sharpness");
        // One unmatched word fails the whole query, as "diamond stone" shows.
        match(false, sword, "diamond stone", "@galreria", "type:planks", "rarity:epic", "ench:smite", "nbt:custom_name",
                "#emerald");
        match(true, apple, "rarity:rare", "#item.minecraft.golden_apple", "golden");
        match(false, apple, "nbt:enchantments", "ench:sharp");
        match(true, new ItemStack(ModRegistry.WAREHOUSE_CHEST_ITEM.get()), "@galreria");
        // An empty stack matches no query.
        match(false, ItemStack.EMPTY, "a");
        put(0, 0, Items.DIAMOND, 1);
        put(0, 1, Items.STONE, 1);
        // Typing "dia" in the tab search leaves the diamond in slot 0 bright and dims the stone in
        // slot 1.
        run(OPEN, SEARCH, "type dia");
        BufferedImage b = shot();
        assertTrue(max(rgb(b, 103, 49)) > 100); // shown
        assertTrue(max(rgb(b, 121, 49)) < 50); // masked
    }

    @Test
    void job21GlobalSearchJumpsToTab() {
        DatabaseManager.setUnlockedTabs(STEVE, 3);
        put(0, 0, Items.DIRT, 1);
        put(2, 4, Items.DIAMOND, 2);
        // The global search lists matches from every tab; the diamond in tab 2, slot 4 must appear
        // once.
        run(OPEN, SEARCH, "type diamond", G);
        assertEquals(1, menu().clientGlobalItems.stream().filter(e -> e.tabIndex == 2 && e.slotIndex == 4).count());
        // Clicking the first result jumps to its tab and shows the slot without picking up the
        // item.
        run(ws(0));
        assertEquals(2, menu().activeTab);
        assertEquals("-|-|-|-|2 diamond", slots(5));
        assertEquals("-", s(menu().getCarried()));
    }

    @Test
    void job22SortMergesAndKeepsLockedSlots() {
        put(0, 0, Items.STONE, 10);
        put(0, 1, Items.DIRT, 5);
        DatabaseManager.lockSlot(STEVE, 0, 1, "Listed");
        put(0, 2, Items.DIAMOND, 40);
        put(0, 6, Items.DIAMOND, 30);
        run(OPEN, S);
        // Diamonds 40 + 30 = 70 merge into 64 and 6; the locked dirt keeps slot 1, and the other
        // stacks fill around it.
        assertEquals("64 diamond|5 dirt|6 diamond|10 stone|-|-|-", slots(7));
        run(S);
        // A second press sorts in another order, stone first; the locked dirt still keeps slot 1.
        assertEquals("10 stone|5 dirt|64 diamond|6 diamond|-", slots(5));
    }

    @Test
    void job23DepositOnlyToTabsHoldingTheItem() {
        DatabaseManager.setUnlockedTabs(STEVE, 2);
        put(0, 0, Items.DIAMOND, 60);
        put(1, 0, Items.EMERALD, 10);
        inv(0, Items.DIAMOND, 10);
        inv(1, Items.EMERALD, 5);
        inv(2, Items.DIRT, 3);
        run(OPEN, D);
        // Diamonds go only to tab 0, which already holds them: 60 + 10 = 70 becomes 64 plus 6 in
        // the next free slot; emeralds join tab 1 to make 15; no tab holds dirt, so it stays in
        // the inventory.
        assertEquals("64 diamond|6 diamond|-", slots(3));
        assertEquals("15 emerald|-", db(1, 2));
        assertEquals("-|-|3 dirt", join(3, i -> player(STEVE).getInventory().getItem(i)));
    }

    @Test
    void job24RestockTopsUpFromUnlockedSlots() {
        put(0, 0, Items.DIAMOND, 10);
        DatabaseManager.lockSlot(STEVE, 0, 0, "Listed");
        put(0, 1, Items.DIAMOND, 20);
        inv(0, Items.DIAMOND, 50);
        inv(1, Items.STONE, 64);
        run(OPEN, R);
        // 50 diamonds are topped up to 64 by taking 14 from unlocked slot 1 (20 down to 6); the
        // locked 10 are not touched, and the stone is already a full 64.
        assertEquals("10 diamond|6 diamond", slots(2));
        assertEquals("64 diamond|64 stone", join(2, i -> player(STEVE).getInventory().getItem(i)));
    }

    @Test
    void job25AutoSortPersistsAndSortsOnTabChangeAndDeposit() {
        DatabaseManager.setUnlockedTabs(STEVE, 2);
        put(0, 1, Items.STONE, 1);
        put(0, 2, Items.DIAMOND, 1);
        put(1, 3, Items.STONE, 64);
        put(1, 4, Items.DIAMOND, 1);
        inv(0, Items.DIAMOND, 64);
        // Turning auto-sort on saves the setting and sorts tab 0 at once, packing its two stacks
        // into slots 0 and 1.
        run(OPEN, A);
        assertTrue(DatabaseManager.getAutoSort(STEVE));
        assertEquals("1 diamond|1 stone|-", slots(3));
        run("click 160 20");
        // Switching to tab 1 sorts it on arrival.
        assertEquals("1 diamond|64 stone|-", slots(3));
        run(D);
        // The deposit lands in tab 1 because it holds diamonds; 64 + 1 is then sorted into 64 and
        // 1 ahead of the stone.
        assertEquals("64 diamond|1 diamond|64 stone", slots(3));
        run("close", OPEN);
        assertTrue(menu().autoSortEnabled);
        run(A);
        assertFalse(DatabaseManager.getAutoSort(STEVE));
    }

    @Test
    void job26ThemeIsAppliedAndRemembered() throws Exception {
        // The two clicks open the theme choice and pick the dark theme, which is saved for the
        // player and darkens the active tab.
        run(OPEN, "click 364 130", "click 300 160");
        BufferedImage c = shot();
        assertEquals("DARK", DatabaseManager.getPlayerTheme(STEVE));
        assertEquals("DARK", menu().theme);
        assertEquals(0x2B2B2B, rgb(c, 117, 20));
        // Resetting the static theme before reopening proves the theme is loaded from the saved
        // setting; the final reset keeps the dark theme from leaking into later tests.
        WarehouseTheme.activeTheme = WarehouseTheme.VANILLA;
        run("close", OPEN);
        assertEquals(WarehouseTheme.DARK, WarehouseTheme.activeTheme);
        WarehouseTheme.activeTheme = WarehouseTheme.VANILLA;
    }

    @Test
    void job27CraftingGridResultConsumptionAndDropOnClose() {
        inv(0, Items.OAK_PLANKS, 3);
        // Right-clicks drop one plank into each of two vertically stacked grid cells, and the
        // remaining plank returns to the hotbar; two planks in a column give 4 sticks in result
        // slot 90.
        run(OPEN, hb(0), "click 272 48 1", "click 272 66 1", hb(0));
        assertEquals("4 stick", s(menu().getSlot(54 + 36).getItem()));
        assertTrue(run("click 356 66").contains("Carrying 4 x Stick"));
        // Taking the result uses up both planks, leaving the result and all nine grid slots empty.
        assertEquals("-|-|-|-|-|-|-|-|-|-", join(10, i -> menu().getSlot(90 + i).getItem()));
        // The sticks go to hotbar slot 1 and the last plank goes into the grid; closing must drop
        // it into the world rather than delete it.
        run(hb(1), hb(0), "click 272 48 1");
        assertTrue(run("close").contains("Spawned item 1 x Oak Planks"));
    }

    @Test
    void job28TrashDestroys() {
        inv(0, Items.DIRT, 10);
        run(OPEN, hb(0));
        // Clicking the trash slot with dirt in hand deletes it: nothing stays carried, and both
        // the trash slot and the inventory slot end up empty.
        assertFalse(run("click 356 102").contains("Carrying"));
        assertEquals("-", s(player(STEVE).containerMenu.getSlot(100).getItem()));
        assertEquals("-", s(player(STEVE).getInventory().getItem(0)));
    }

    @Test
    void job29CurrencyTabBalancesAndBreakdown() {
        // An extra group g is added to the live config before opening; the assertions then read
        // only group c.
        ModConfig.CurrencyGroup g = new ModConfig.CurrencyGroup();
        g.denominations.add(new ModConfig.CurrencyDenomination("minecraft:Gold_Nugget", 1));
        ModConfig.get().currencyGroups.put("g", g);
        put(0, 0, Items.EMERALD, 3);
        inv(0, Items.EMERALD, 2);
        run(OPEN);
        ClientCurrencyCache.Entry c = ClientCurrencyCache.getBalances().get("c");
        assertEquals(3, c.warehouse);
        assertEquals(2, c.inventory);
        // Emeralds count toward c in both places, 3 + 2 = 5, and the side tab's tooltip breaks
        // that total down.
        assertEquals(List.of("Currency C", "Warehouse: 3", "Inventory: 2", "Total: 5"), tooltip(40, 60));
    }

    @Test
    void job30AveragePriceTooltip() {
        // The price text uses grouping and two decimals, so 1234.5 shows as "1,234.50".
        GalreRiaMod.averagePriceProvider = () -> Map.of("minecraft:diamond", Map.of("c", 1234.5, "e", 2.0));
        try {
            put(0, 0, Items.DIAMOND, 1);
            run(OPEN);
            assertEquals(List.of("Diamond", "Average price (C): 1,234.50", "Average price (E): 2.00"),
                    tooltip(108, 54));
        } finally {
            // Clearing the provider and the client cache keeps these prices out of later tests.
            GalreRiaMod.averagePriceProvider = null;
            ClientAveragePriceCache.update(new ModPackets.SyncAveragePricesPayload(Map.of()));
        }
    }

    @Test
    void job31ConfigReachesClientOnJoinAndOpen() {
        ModConfig c = ModConfig.get();
        Object groups = c.currencyGroups;
        String json = new Gson().toJson(c);
        ClientCurrencyCache.getBalances().clear();
        // Logging in resends the config, which replaces the currency map object with one of the
        // same content and refills the client cache with the three groups.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player(STEVE)));
        assertNotSame(groups, c.currencyGroups);
        assertEquals(json, new Gson().toJson(c));
        assertEquals(3, ClientCurrencyCache.getBalances().size());
        groups = c.currencyGroups;
        // Opening the menu also resends the config, replacing the map again.
        run(OPEN);
        assertNotSame(groups, c.currencyGroups);
    }
}
