/*
 * Runs the warehouse API against a hosted game: slot locks, deposit return codes, currency
 * counting, spending, giving and conversion, refresh of open menus, and round trips of the network
 * payload codecs. Each test seeds a player's tabs through put or DatabaseManager, calls the API,
 * and compares the tab with the compact string built by s. The asserted totals imply currency
 * group "c" values of emerald 1, copper 10, iron 100, gold 1000 and diamond 10000. Helper group
 * defines a group "t" in the live config so that a test can choose its own values.
 */
package com.galreria.storage;

import static com.galreria.storage.api.IWarehouseAPI.ConversionDirection.COMPACT;
import static com.galreria.storage.api.IWarehouseAPI.ConversionDirection.EXPAND;
import static org.junit.jupiter.api.Assertions.*;

import com.galreria.storage.api.IWarehouseAPI;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets.*;

import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class ApiJobsTest extends HostTest {
    final IWarehouseAPI api = GalreRiaMod.getAPI();

    /** Non-empty stored slots of a tab as "slot=count item,...". */
    static String s(int t) {
        // A tab is read as 54 slots, and empty slots are skipped in the output. For example, 8
        // emeralds in slot 0 and 1 dirt in slot 2 give "0=8 emerald,2=1 dirt".
        List<ItemStack> l = DatabaseManager.getItems(STEVE, t, 54);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 54; i++) {
            if (!l.get(i).isEmpty()) {
                b.append(b.isEmpty() ? "" : ",").append(i).append('=').append(l.get(i).getCount()).append(' ')
                        .append(BuiltInRegistries.ITEM.getKey(l.get(i).getItem()).getPath());
            }
        }
        return b.toString();
    }

    /** Fills every empty slot of the tab with stone. */
    static void fill(int t) {
        List<ItemStack> l = DatabaseManager.getItems(STEVE, t, 54);
        // Occupied slots are left as they are, so a partly filled stack keeps its spare room for
        // later merges.
        l.replaceAll(x -> x.isEmpty() ? new ItemStack(Items.STONE, 64) : x);
        DatabaseManager.saveItems(STEVE, t, l);
    }

    /** Currency group "t" from item, value pairs. */
    static void group(Object... iv) {
        ModConfig.CurrencyGroup g = new ModConfig.CurrencyGroup();
        for (int i = 0; i < iv.length; i += 2) {
            // The arguments alternate between an item path and an Integer value, so
            // group("iron_ingot", 10) makes one denomination worth 10. A missing value or a value
            // of another type fails here.
            g.denominations.add(new ModConfig.CurrencyDenomination("minecraft:" + iv[i], (Integer) iv[i + 1]));
        }
        ModConfig.get().currencyGroups.put("t", g);
    }

    int deposit(Item i, int n) {
        return api.depositItemToWarehouse(player(STEVE), new ItemStack(i, n));
    }

    boolean spend(String g, long n) {
        return api.spendCurrency(STEVE, g, n);
    }

    static ItemStack sword() {
        ItemStack s = new ItemStack(Items.DIAMOND_SWORD);
        s.enchant(Enchantments.byId(ResourceLocation.withDefaultNamespace("sharpness")), 3);
        s.set(DataComponents.CUSTOM_NAME, Component.literal("Edge"));
        return s;
    }

    @Test
    void job32SlotLocksAndLockedSlotRefusesClicks() {
        // A lock is keyed "tab:slot", so tab 1 slot 3 and tab 3 slot 1 are different locks.
        api.lockSlot(STEVE, 1, 3, "shop");
        api.lockSlot(STEVE, 0, 0, "bid");
        assertTrue(api.isSlotLocked(STEVE, 1, 3));
        assertFalse(api.isSlotLocked(STEVE, 3, 1));
        api.unlockSlot(STEVE, 1, 3);
        assertEquals(Map.of("0:0", "bid"), api.getLockedSlots(STEVE));
        // A null reason still counts as a lock, which is why "0:1" reaches the client menu below.
        api.lockSlot(STEVE, 0, 1, null);
        put(0, 0, Items.DIAMOND, 5);
        run("/rpg_warehouse open");
        assertEquals(Set.of("0:0", "0:1"), ((WarehouseMenu) Minecraft.getInstance().player.containerMenu).clientLockedSlots.keySet());
        assertFalse(run("click 109 55").contains("Carrying"));
        // The stack in a locked slot must keep all 5 items after the click, and the click must not
        // leave anything carried.
        assertEquals(5, Minecraft.getInstance().player.containerMenu.getSlot(0).getItem().getCount());
    }

    @Test
    void job33DepositReturnsTabTimes1000PlusSlotOrMinusOne() {
        DatabaseManager.setUnlockedTabs(STEVE, 2);
        put(0, 0, Items.DIRT, 1);
        put(1, 0, Items.DIRT, 1);
        // The return value is tab*1000 + slot. Tab 0 slot 0 holds dirt, so the diamonds go to slot
        // 1 and the result is 1. After tab 0 fills, the book lands in tab 1 slot 1, giving 1001.
        assertEquals(1, deposit(Items.DIAMOND, 3));
        fill(0);
        assertEquals(1001, deposit(Items.BOOK, 3));
        fill(1);
        ItemStack arrows = new ItemStack(Items.ARROW, 2);
        assertEquals(-1, api.depositItemToWarehouse(player(STEVE), arrows));
        // When the deposit is refused with -1, the caller's stack keeps its count of 2.
        assertEquals(2, arrows.getCount());
    }

    @Test
    void job34CountCurrencyOverUnlockedTabs() {
        DatabaseManager.setUnlockedTabs(STEVE, 2);
        put(0, 0, Items.EMERALD, 5);
        put(0, 1, Items.COPPER_INGOT, 3);
        put(0, 2, Items.IRON_INGOT, 2);
        put(0, 3, Items.LAPIS_LAZULI, 4);
        put(1, 7, Items.GOLD_INGOT, 1);
        put(2, 0, Items.DIAMOND, 9);
        // Only tabs 0 and 1 are unlocked, so the diamonds in tab 2 are not counted. The total is
        // 5*1 + 3*10 + 2*100 + 1*1000 = 1235. Group "m" counts only the 4 lapis, and an unknown
        // group counts 0.
        assertEquals(1235, api.countCurrency(STEVE, "c"));
        assertEquals(4, api.countCurrency(STEVE, "m"));
        assertEquals(0, api.countCurrency(STEVE, "nope"));
    }

    @Test
    void job35SpendPaysAndReturnsChangeLargestFirst() {
        put(0, 0, Items.EMERALD, 5);
        put(0, 1, Items.COPPER_INGOT, 3);
        put(0, 2, Items.DIRT, 1);
        // The balance is 35. The 3 copper are taken first and the 3 emerald change is merged into
        // the existing stack, so 5+3 = 8 emeralds remain.
        assertTrue(spend("c", 27));
        assertEquals("0=8 emerald,2=1 dirt", s(0));
        put(0, 3, Items.IRON_INGOT, 1);
        // The balance is now 8 + 100 = 108. Paying 37 leaves 71, which is returned as 7 copper and
        // 1 emerald.
        assertTrue(spend("c", 37));
        assertEquals("0=7 copper_ingot,1=1 emerald,2=1 dirt", s(0));
    }

    @Test
    void job36GiveLargestFirstMergingFirst() {
        put(0, 0, Items.EMERALD, 62);
        assertTrue(api.giveCurrency(STEVE, "c", 12345));
        // The 12345 is paid as 1 diamond, 2 gold, 3 iron, 4 copper and 5 emeralds. Two emeralds
        // top slot 0 up to 64, and the other 3 go to the first empty slot.
        assertEquals("0=64 emerald,1=1 diamond,2=2 gold_ingot,3=3 iron_ingot,4=4 copper_ingot,5=3 emerald", s(0));
        fill(0);
        String full = s(0);
        assertFalse(api.giveCurrency(STEVE, "c", 100_005));
        // With no empty slot left, the failed give must leave the tab exactly as before.
        assertEquals(full, s(0));
    }

    @Test
    void job37ConvertCompactAndExpand() {
        for (int i = 0; i < 4; i++) {
            put(0, i, Items.EMERALD, i < 3 ? 64 : 58);
        }
        put(0, 4, Items.DIRT, 1);
        api.convertCurrency(STEVE, "c", COMPACT);
        // The emeralds total 64*3 + 58 = 250, which compacts to 2 iron and 5 copper. The dirt in
        // slot 4 is untouched.
        assertEquals("0=2 iron_ingot,1=5 copper_ingot,4=1 dirt", s(0));
        api.convertCurrency(STEVE, "c", EXPAND);
        // Expand breaks one iron into 10 copper, keeping 250: 1 iron plus 5 + 10 = 15 copper.
        assertEquals("0=1 iron_ingot,1=15 copper_ingot,4=1 dirt", s(0));
        put(0, 0, Items.EMERALD, 64);
        put(0, 1, Items.DIRT, 1);
        fill(0);
        String full = s(0);
        api.convertCurrency(STEVE, "c", COMPACT);
        // The 64 emeralds would compact into copper and leftover emeralds, which needs more slots
        // than the full tab has, so nothing changes.
        assertEquals(full, s(0));
    }

    @Test
    void job38GetSetItemRefreshesEveryOpenView() {
        // Alex opens his own warehouse, and Steve opens Alex's through the admin command, so two
        // server menus show the same storage.
        run("join Alex", "as Alex /rpg_warehouse open", "/rpg_warehouse admin check-player Alex");
        UUID alex = GalreRiaMod.currentServer.getPlayerList().getPlayerByName("Alex").getUUID();
        api.setItemInSlot(alex, 0, 4, sword());
        assertTrue(ItemStack.matches(sword(), api.getItemInSlot(alex, 0, 4)));
        assertTrue(ItemStack.matches(sword(), player(alex).containerMenu.getSlot(4).getItem()));
        assertTrue(ItemStack.matches(sword(), player(STEVE).containerMenu.getSlot(4).getItem()));
        // After this input, the client-side menu must show the sword as well, not only the two
        // server menus.
        run("key 0");
        assertTrue(ItemStack.matches(sword(), Minecraft.getInstance().player.containerMenu.getSlot(4).getItem()));
    }

    @Test
    void lockedSlotsSkippedByCountSpendGiveDepositConvert() {
        put(0, 0, Items.IRON_INGOT, 5);
        api.lockSlot(STEVE, 0, 0, "x");
        // The locked iron in slot 0 is left out of every currency operation, so the balance starts
        // at 0.
        assertEquals(0, api.countCurrency(STEVE, "c"));
        assertFalse(spend("c", 1));
        api.convertCurrency(STEVE, "c", EXPAND);
        api.giveCurrency(STEVE, "c", 100);
        // Giving 100 put 1 iron in slot 1. The deposited 2 iron merge there rather than into the
        // locked slot 0, making 3 iron in slot 1 and a return value of 1.
        assertEquals(1, deposit(Items.IRON_INGOT, 2));
        assertEquals("0=5 iron_ingot,1=3 iron_ingot", s(0));
        assertEquals(300, api.countCurrency(STEVE, "c"));
        assertTrue(spend("c", 300));
        assertEquals("0=5 iron_ingot", s(0));
    }

    @Test
    void spendRefusedWhenShortOrChangeImpossibleOrNoRoomWritesNothing() {
        group("iron_ingot", 10);
        put(0, 0, Items.IRON_INGOT, 1);
        fill(0);
        String before = s(0);
        // The balance in "c" is 100, so a cost of 101 is short.
        assertFalse(spend("c", 101));
        // Group "t" holds only iron worth 10, so change of 5 cannot be made.
        assertFalse(spend("t", 5));
        // Paying 37 from 100 needs 6 copper and 3 emeralds as change, which takes two slots, but
        // freeing the iron opens only one.
        assertFalse(spend("c", 37));
        // None of the three refusals may change any stored slot.
        assertEquals(before, s(0));
    }

    @Test
    void spendTakesPartOfAStackWhoseValueDividesTheCost() {
        group("emerald", 4, "copper_ingot", 6);
        put(0, 0, Items.EMERALD, 5);
        put(0, 1, Items.COPPER_INGOT, 5);
        // Copper at 6 divides the cost of 6 exactly, so one copper is taken and no change is
        // given.
        assertTrue(spend("t", 6));
        assertEquals("0=5 emerald,1=4 copper_ingot", s(0));
    }

    @Test
    void depositMergesWithinEachTabBeforeEmptySlots() {
        DatabaseManager.setUnlockedTabs(STEVE, 2);
        put(0, 5, Items.DIAMOND, 60);
        put(1, 3, Items.DIAMOND, 10);
        // Four diamonds top slot 5 up to 64, and the other 6 go to slot 0 of the same tab. They
        // are not merged with tab 1, so the return value is 0.
        assertEquals(0, deposit(Items.DIAMOND, 10));
        assertEquals("0=6 diamond,5=64 diamond", s(0));
        fill(0);
        // Slot 0 takes 58 more diamonds to reach 64, and the last 2 merge into tab 1 slot 3 (10
        // becomes 12). The return value is 1*1000 + 3.
        assertEquals(1003, deposit(Items.DIAMOND, 60));
        assertEquals(64, DatabaseManager.getItemInSlot(STEVE, 0, 0).getCount());
        assertEquals("3=12 diamond", s(1));
    }

    @Test
    void expandRestoresCoinWhenSmallerCoinsDoNotFit() {
        put(0, 0, Items.IRON_INGOT, 2);
        put(0, 1, Items.IRON_INGOT, 1);
        fill(0);
        api.convertCurrency(STEVE, "c", EXPAND);
        // The 300 total is kept. One iron becomes 10 copper in the slot it frees, and the rest
        // stays as 2 iron.
        assertTrue(s(0).startsWith("0=2 iron_ingot,1=10 copper_ingot,2=64 stone"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T trip(CustomPacketPayload p) {
        StreamCodec c = NetworkRegistry.get(p.type(), true).codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                GalreRiaMod.currentServer.registryAccess());
        c.encode(buf, p);
        T r = (T) c.decode(buf);
        // An unread byte left in the buffer means the codec writes more than it reads.
        assertFalse(buf.isReadable());
        return r;
    }

    @Test
    void payloadCodecsRoundTripAndDatabaseKeepsEnchantedNamedStack() {
        String[] names = new String[64];
        names[2] = "Ores";
        UpdateWarehousePayload u = trip(new UpdateWarehousePayload(2, 3, true, names, null, STEVE, "Steve",
                Map.of("0:4", "bid"), List.of(sword(), ItemStack.EMPTY, new ItemStack(Items.DIAMOND, 7))));
        // Names left null are expected back as empty strings, a null icon array is expected back
        // with at least 64 empty entries, and the empty stack keeps its place among the three
        // items.
        assertEquals(List.of(2, 3, true, "Ores", "", "", STEVE, "Steve", Map.of("0:4", "bid"), 3),
                List.of(u.activeTab(), u.unlockedTabs(), u.autoSortEnabled(), u.tabNames()[2], u.tabNames()[0],
                        u.tabIcons()[63], u.targetUuid(), u.targetName(), u.lockedMap(), u.items().size()));
        assertTrue(ItemStack.matches(sword(), u.items().get(0)) && u.items().get(1).isEmpty()
                && ItemStack.matches(new ItemStack(Items.DIAMOND, 7), u.items().get(2)));
        assertEquals("Edge", u.items().get(0).getHoverName().getString());
        SyncConfigPayload cfg = new SyncConfigPayload(9, 6, 10, "ITEM", "minecraft:diamond", true, false, 32, true,
                5, 2.5, 27, 11, false, Map.of("c", List.of(new SyncConfigPayload.DenomEntry("minecraft:emerald", 1),
                new SyncConfigPayload.DenomEntry("minecraft:diamond", 10000))), 3, false, true, 30, 45, false, false);
        assertEquals(cfg, trip(cfg));
        SyncCurrencyBalancesPayload bal = new SyncCurrencyBalancesPayload(List.of(
                new SyncCurrencyBalancesPayload.BalanceEntry("c", 12345, 7, "minecraft:emerald"),
                new SyncCurrencyBalancesPayload.BalanceEntry("m", 0, 4, "minecraft:lapis_lazuli")));
        assertEquals(bal, trip(bal));
        // The enchantment and custom name must survive being stored and read back through the
        // database.
        DatabaseManager.setItemInSlot(STEVE, 0, 0, sword());
        assertTrue(ItemStack.matches(sword(), DatabaseManager.getItemInSlot(STEVE, 0, 0)));
    }
}
