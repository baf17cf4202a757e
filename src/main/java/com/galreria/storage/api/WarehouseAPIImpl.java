/*
 * Stores items and currency in each player's warehouse through DatabaseManager, which holds the
 * per-tab slot lists and slot locks. Every tab has columns × rows slots from ModConfig, and the
 * loaders read tabs 0 to unlockedTabs-1, skipping locked slots. Currency groups in ModConfig map
 * item ids to values. countCurrency totals them, spendCurrency plans removals and change on copies
 * of the tabs before saving, giveCurrency issues coins largest value first, and convertCurrency
 * compacts or breaks coins by reusing these. Most write paths end by calling
 * syncOpenMenusForPlayer, which pushes the active tab's stored contents into any open menu viewing
 * that player's storage.
 */
package com.galreria.storage.api;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.config.ModConfig.CurrencyDenomination;
import com.galreria.storage.config.ModConfig.CurrencyGroup;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Holds no fields; each call reads ModConfig.get() and DatabaseManager afresh, so the slot count,
 * tab count and currency groups in force are those at the time of the call.
 */
public class WarehouseAPIImpl implements IWarehouseAPI {

    @Override
    public void lockSlot(UUID playerUuid, int tabIndex, int slotIndex, String lockReason) {
        // The lock is stored by DatabaseManager per player, tab and slot together with the reason
        // string; the deposit, currency and change-placement loops in this class skip any slot it
        // reports locked.
        DatabaseManager.lockSlot(playerUuid, tabIndex, slotIndex, lockReason);
    }

    @Override
    public void unlockSlot(UUID playerUuid, int tabIndex, int slotIndex) {
        DatabaseManager.unlockSlot(playerUuid, tabIndex, slotIndex);
    }

    @Override
    public boolean isSlotLocked(UUID playerUuid, int tabIndex, int slotIndex) {
        // Called once per candidate slot inside the scanning loops below, so a lock set between
        // two calls affects the next scan straight away.
        return DatabaseManager.isSlotLocked(playerUuid, tabIndex, slotIndex);
    }

    @Override
    public Map<String, String> getLockedSlots(UUID playerUuid) {
        // DatabaseManager's map is returned as it comes; its key and value format is set there.
        return DatabaseManager.getLockedSlots(playerUuid);
    }

    @Override
    public int depositItemToWarehouse(ServerPlayer player, ItemStack stack) {
        // An empty stack places nothing and reports -1, the same code as when there is no room.
        if (stack.isEmpty()) return -1;
        UUID uuid = player.getUUID();
        int unlockedTabs = DatabaseManager.getUnlockedTabs(uuid);
        // Slots per tab is columns times rows, e.g. 9 columns and 6 rows give indexes 0 to 53 in
        // each tab.
        int totalSlots = ModConfig.get().columns * ModConfig.get().rows;
        
        // Per tab: merge into matching stacks first, then use an empty slot
        for (int t = 0; t < unlockedTabs; t++) {
            // The tab is loaded once; matching stacks are grown in place in this list and each
            // change is written back slot by slot.
            NonNullList<ItemStack> items = DatabaseManager.getItems(uuid, t, totalSlots);
            for (int s = 0; s < totalSlots; s++) {
                ItemStack wStack = items.get(s);
                if (!wStack.isEmpty() && ItemStack.isSameItemSameComponents(wStack, stack) && !isSlotLocked(uuid, t, s)) {
                    int max = wStack.getMaxStackSize();
                    // The move is limited by both the incoming count and the room left, e.g. 40
                    // incoming into a stack of 50 with max 64 moves 14, and the other 26 go on to
                    // later slots.
                    int diff = Math.min(stack.getCount(), max - wStack.getCount());
                    if (diff > 0) {
                        wStack.grow(diff);
                        // The caller's stack is shrunk, so after return its count shows what was
                        // not stored.
                        stack.shrink(diff);
                        DatabaseManager.setItemInSlot(uuid, t, s, wStack);
                    }
                    if (stack.isEmpty()) {
                        syncOpenMenusForPlayer(uuid);
                        // Tab and slot are packed as tab*1000+slot, e.g. tab 2 slot 17 gives 2017;
                        // this is the slot where the last part landed.
                        return t * 1000 + s;
                    }
                }
            }
            // Empty slots of a tab are tried only after the merge pass over that same tab, so this
            // tab's empty slot is used before a matching stack in a later tab.
            for (int s = 0; s < totalSlots; s++) {
                ItemStack wStack = items.get(s);
                if (wStack.isEmpty() && !isSlotLocked(uuid, t, s)) {
                    // A copy is stored, and the caller's stack is then set to zero to show it was
                    // taken whole.
                    DatabaseManager.setItemInSlot(uuid, t, s, stack.copy());
                    stack.setCount(0);
                    syncOpenMenusForPlayer(uuid);
                    return t * 1000 + s;
                }
            }
        }
        // Reached when what is left fits nowhere; merges made above are already saved, so the
        // caller's stack may be smaller even though -1 is returned.
        syncOpenMenusForPlayer(uuid);
        return -1;
    }

    @Override
    public long countCurrency(UUID playerUuid, String groupName) {
        // An unknown group name counts as 0 rather than failing.
        CurrencyGroup group = ModConfig.get().currencyGroups.get(groupName);
        if (group == null) return 0;
        int unlockedTabs = DatabaseManager.getUnlockedTabs(playerUuid);
        int totalSlots = ModConfig.get().columns * ModConfig.get().rows;
        long total = 0;
        for (int t = 0; t < unlockedTabs; t++) {
            NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, t, totalSlots);
            for (int s = 0; s < totalSlots; s++) {
                ItemStack stack = items.get(s);
                // Locked slots are excluded, so their coins are neither counted here nor spent
                // below.
                if (stack.isEmpty() || isSlotLocked(playerUuid, t, s)) continue;
                // A stack is matched to a denomination by registry id string alone, so components
                // on the stack play no part.
                String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                for (CurrencyDenomination denom : group.denominations) {
                    if (denom.item.equals(itemId)) {
                        // Count times the long value is added, e.g. 12 coins of value 50 add 600;
                        // only the first matching denomination counts.
                        total += stack.getCount() * denom.value;
                        break;
                    }
                }
            }
        }
        return total;
    }

    @Override
    public boolean spendCurrency(UUID playerUuid, String groupName, long amount) {
        // A zero or negative amount succeeds without touching storage.
        if (amount <= 0) return true;
        
        ModConfig config = ModConfig.get();
        CurrencyGroup group = config.currencyGroups.get(groupName);
        if (group == null) return false;
        
        int unlockedTabs = DatabaseManager.getUnlockedTabs(playerUuid);
        int totalSlots = config.columns * config.rows;
        
        // Collect all currency slots with their values
        class CurrencySlot {
            final int tab;
            final int slot;
            final ItemStack stack;
            final long value;
            
            CurrencySlot(int tab, int slot, ItemStack stack, long value) {
                this.tab = tab;
                this.slot = slot;
                this.stack = stack;
                this.value = value;
            }
            
            long totalValue() {
                return stack.getCount() * value;
            }
        }
        
        List<CurrencySlot> currencySlots = new ArrayList<>();
        long totalAvailable = 0;
        
        // Scan inventory for currency items
        for (int t = 0; t < unlockedTabs; t++) {
            NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, t, totalSlots);
            for (int s = 0; s < totalSlots; s++) {
                ItemStack stack = items.get(s);
                if (stack.isEmpty() || isSlotLocked(playerUuid, t, s)) continue;
                
                String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                for (CurrencyDenomination denom : group.denominations) {
                    if (denom.item.equals(itemId)) {
                        // Real removal is applied later to copied tabs using tab and slot, not to
                        // this copy.
                        CurrencySlot cs = new CurrencySlot(t, s, stack.copy(), denom.value);
                        currencySlots.add(cs);
                        totalAvailable += cs.totalValue();
                        break;
                    }
                }
            }
        }
        
        // Check if we have enough currency
        if (totalAvailable < amount) return false;
        
        // Sort by value (smallest first for change-making optimization)
        currencySlots.sort(Comparator.comparingLong(a -> a.value));
        
        // Calculate removal plan (which slots and how much to remove)
        List<CurrencySlot> toRemove = new ArrayList<>();
        // CurrencySlot does not override equals or hashCode, so each scanned slot is its own key
        // and lookups go by object identity.
        Map<CurrencySlot, Integer> partialRemovals = new HashMap<>();
        // Example with denominations 1, 10 and 100 and slots of 5 ones, 3 tens and 2 hundreds,
        // paying 47. The ones (5) and tens (30) are taken whole, leaving 12. The hundreds (200)
        // are too big and 12 is not a multiple of 100, so the next phase breaks one hundred. 135
        // is collected and 88 returned as eight tens and eight ones.
        long remainingCost = amount;
        
        // Try to use whole stacks first (greedy from smallest denominations)
        for (CurrencySlot cs : currencySlots) {
            long slotVal = cs.totalValue();
            // Slots are visited in ascending value order, and a whole slot is taken while its
            // total value fits in what is still owed.
            if (remainingCost >= slotVal) {
                toRemove.add(cs);
                remainingCost -= slotVal;
            } else if (remainingCost > 0) {
                // Try to use partial stack
                long singleVal = cs.value;
                // A partial take here happens only on an exact fit, e.g. 20 owed against a stack
                // of five tens takes 2 and ends the plan with no change.
                if (remainingCost % singleVal == 0) {
                    int neededCount = (int) (remainingCost / singleVal);
                    if (cs.stack.getCount() >= neededCount) {
                        partialRemovals.put(cs, neededCount);
                        remainingCost = 0;
                        break;
                    }
                }
            }
        }
        
        // If not exact match, break the first remaining slot that can cover the remaining cost
        if (remainingCost > 0) {
            CurrencySlot selectedToBreak = null;
            int countToTake = 0;
            
            for (CurrencySlot cs : currencySlots) {
                // Slots already taken whole or in part are skipped.
                if (toRemove.contains(cs) || partialRemovals.containsKey(cs)) continue;
                
                long singleVal = cs.value;
                // Round up; any overpayment is returned as change
                int needed = (int) Math.ceil((double) remainingCost / singleVal);
                
                if (cs.stack.getCount() >= needed) {
                    selectedToBreak = cs;
                    countToTake = needed;
                    break;
                }
            }
            
            if (selectedToBreak == null) {
                // Fallback: take remaining stacks whole until the cost is covered
                for (CurrencySlot cs : currencySlots) {
                    if (!toRemove.contains(cs) && !partialRemovals.containsKey(cs)) {
                        toRemove.add(cs);
                        // Stacks taken here join toRemove, so the collected total below includes
                        // their full value.
                        remainingCost -= cs.totalValue();
                        if (remainingCost <= 0) break;
                    }
                }
            } else {
                partialRemovals.put(selectedToBreak, countToTake);
                // remainingCost may go negative here; the overpayment is worked out below from the
                // collected total, not from this value.
                remainingCost -= countToTake * selectedToBreak.value;
            }
        }
        
        // Calculate change needed
        long totalCollected = 0;
        // Whole stacks add their scanned value, and partial takes add count times value, e.g. 5 +
        // 30 + 1×100 = 135.
        for (CurrencySlot cs : toRemove) {
            totalCollected += cs.totalValue();
        }
        for (Map.Entry<CurrencySlot, Integer> entry : partialRemovals.entrySet()) {
            totalCollected += entry.getValue() * entry.getKey().value;
        }
        
        // Change is collected minus the amount, e.g. 135 − 47 = 88.
        long change = totalCollected - amount;
        
        // Generate change items
        List<ItemStack> changeStacks = new ArrayList<>();
        if (change > 0) {
            // Sort denominations from largest to smallest for optimal change-making
            List<CurrencyDenomination> sortedDenoms = new ArrayList<>(group.denominations);
            // Sorting largest first lets each denomination take as many as fit in what is left.
            sortedDenoms.sort((a, b) -> Long.compare(b.value, a.value));
            
            long tempChange = change;
            for (CurrencyDenomination denom : sortedDenoms) {
                // Integer division gives the count and the modulo below the leftover, e.g. 88 with
                // value 10 gives 8 and leaves 8.
                long count = tempChange / denom.value;
                if (count > 0) {
                    // The item for a denomination is looked up in the registry from its configured
                    // id string.
                    ItemStack item = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(denom.item)));
                    int maxStack = item.getMaxStackSize();
                    while (count > 0) {
                        // A count above the item's max stack size is split into several stacks,
                        // e.g. 150 with max 64 gives 64, 64 and 22.
                        int currentCount = (int) Math.min(count, maxStack);
                        ItemStack changeStack = item.copy();
                        changeStack.setCount(currentCount);
                        changeStacks.add(changeStack);
                        count -= currentCount;
                    }
                    tempChange %= denom.value;
                }
            }
            
            // Returning here leaves storage as it was, since nothing has been saved yet.
            if (tempChange > 0) {
                // Cannot make exact change with available denominations
                return false;
            }
        }
        
        // Check if change can fit in inventory after removal
        Map<Integer, NonNullList<ItemStack>> simulatedTabs = new HashMap<>();
        for (int t = 0; t < unlockedTabs; t++) {
            NonNullList<ItemStack> simulated = NonNullList.withSize(totalSlots, ItemStack.EMPTY);
            NonNullList<ItemStack> actual = DatabaseManager.getItems(playerUuid, t, totalSlots);
            for (int s = 0; s < totalSlots; s++) {
                simulated.set(s, actual.get(s).copy());
            }
            simulatedTabs.put(t, simulated);
        }
        
        // Apply removals to simulation
        for (CurrencySlot cs : toRemove) {
            // Whole-stack removals empty the slot, while partial ones shrink the copied stack in
            // place.
            simulatedTabs.get(cs.tab).set(cs.slot, ItemStack.EMPTY);
        }
        for (Map.Entry<CurrencySlot, Integer> entry : partialRemovals.entrySet()) {
            CurrencySlot cs = entry.getKey();
            ItemStack simStack = simulatedTabs.get(cs.tab).get(cs.slot);
            simStack.shrink(entry.getValue());
            if (simStack.isEmpty()) {
                simulatedTabs.get(cs.tab).set(cs.slot, ItemStack.EMPTY);
            }
        }
        
        // Simulate adding change items
        for (ItemStack changeStack : changeStacks) {
            // Each change stack is first merged into matching unlocked stacks across all tabs, and
            // what is left goes whole into the first empty unlocked slot; slots emptied by the
            // removals above count as empty.
            boolean placed = false;
            
            // Try to stack with existing items
            for (int t = 0; t < unlockedTabs && !placed; t++) {
                NonNullList<ItemStack> simulated = simulatedTabs.get(t);
                for (int s = 0; s < totalSlots; s++) {
                    ItemStack simStack = simulated.get(s);
                    if (!simStack.isEmpty() && ItemStack.isSameItemSameComponents(simStack, changeStack) && !isSlotLocked(playerUuid, t, s)) {
                        int max = simStack.getMaxStackSize();
                        int diff = Math.min(changeStack.getCount(), max - simStack.getCount());
                        if (diff > 0) {
                            simStack.grow(diff);
                            // The change stack shrinks as it merges, so the empty-slot pass gets
                            // only the rest.
                            changeStack.shrink(diff);
                        }
                        if (changeStack.isEmpty()) {
                            placed = true;
                            break;
                        }
                    }
                }
            }
            
            // Try to place in empty slot
            if (!placed) {
                for (int t = 0; t < unlockedTabs && !placed; t++) {
                    NonNullList<ItemStack> simulated = simulatedTabs.get(t);
                    for (int s = 0; s < totalSlots; s++) {
                        ItemStack simStack = simulated.get(s);
                        if (simStack.isEmpty() && !isSlotLocked(playerUuid, t, s)) {
                            simulated.set(s, changeStack.copy());
                            changeStack.setCount(0);
                            placed = true;
                            break;
                        }
                    }
                }
            }
            
            if (!placed) {
                // Change doesn't fit - abort transaction
                return false;
            }
        }
        
        // All checks passed - commit the transaction
        for (int t = 0; t < unlockedTabs; t++) {
            NonNullList<ItemStack> simulated = simulatedTabs.get(t);
            // Every unlocked tab is saved from its copy, including tabs the plan left unchanged.
            DatabaseManager.saveItems(playerUuid, t, simulated);
        }
        
        syncOpenMenusForPlayer(playerUuid);
        return true;
    }

    /**
     * Issues amount largest denomination first, merging into existing stacks before using empty
     * slots, and saves only the tabs that changed. A remainder below the smallest denomination
     * produces no item, so 105 with denominations 100 and 10 gives one 100. Returns false with
     * nothing saved for an unknown group or when the coins do not all fit.
     */
    @Override
    public boolean giveCurrency(UUID playerUuid, String groupName, long amount) {
        // A zero or negative amount succeeds with no write.
        if (amount <= 0) return true;

        ModConfig config = ModConfig.get();
        CurrencyGroup group = config.currencyGroups.get(groupName);
        if (group == null) return false;

        int unlockedTabs = DatabaseManager.getUnlockedTabs(playerUuid);
        int totalSlots = config.columns * config.rows;

        List<CurrencyDenomination> sortedDenoms = new ArrayList<>(group.denominations);
        sortedDenoms.sort((a, b) -> Long.compare(b.value, a.value));
        
        List<ItemStack> toDeposit = new ArrayList<>();
        long remaining = amount;
        for (CurrencyDenomination denom : sortedDenoms) {
            long count = remaining / denom.value;
            if (count > 0) {
                // The item for each denomination is looked up in the registry from its configured
                // id string.
                ItemStack item = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(denom.item)));
                int maxStack = item.getMaxStackSize();
                while (count > 0) {
                    // Counts above the max stack size are split, e.g. 150 coins with max 64 give
                    // stacks of 64, 64 and 22.
                    int currentCount = (int) Math.min(count, maxStack);
                    ItemStack stack = item.copy();
                    stack.setCount(currentCount);
                    toDeposit.add(stack);
                    count -= currentCount;
                }
                // Only what smaller denominations can still cover is kept, e.g. 350 with value 100
                // leaves 50.
                remaining %= denom.value;
            }
        }

        Map<Integer, NonNullList<ItemStack>> tabItems = new HashMap<>();
        Set<Integer> modifiedTabs = new HashSet<>();
        for (int t = 0; t < unlockedTabs; t++) {
            // All tabs are loaded once into tabItems, so later deposit stacks see earlier ones; a
            // second stack of the same coin merges into the slot the first one filled.
            tabItems.put(t, DatabaseManager.getItems(playerUuid, t, totalSlots));
        }

        for (ItemStack stack : toDeposit) {
            // Try to stack with existing
            for (int t = 0; t < unlockedTabs; t++) {
                NonNullList<ItemStack> items = tabItems.get(t);
                for (int s = 0; s < totalSlots; s++) {
                    ItemStack wStack = items.get(s);
                    if (!wStack.isEmpty() && ItemStack.isSameItemSameComponents(wStack, stack) && !isSlotLocked(playerUuid, t, s)) {
                        int max = wStack.getMaxStackSize();
                        // The move is limited by the incoming count and the room left in the
                        // stored stack.
                        int diff = Math.min(stack.getCount(), max - wStack.getCount());
                        if (diff > 0) {
                            wStack.grow(diff);
                            stack.shrink(diff);
                            modifiedTabs.add(t);
                        }
                    }
                    if (stack.isEmpty()) break;
                }
                if (stack.isEmpty()) break;
            }
            
            // Place in empty
            if (!stack.isEmpty()) {
                for (int t = 0; t < unlockedTabs; t++) {
                    NonNullList<ItemStack> items = tabItems.get(t);
                    for (int s = 0; s < totalSlots; s++) {
                        ItemStack wStack = items.get(s);
                        if (wStack.isEmpty() && !isSlotLocked(playerUuid, t, s)) {
                            // A copy of the rest is stored whole in the first empty unlocked slot.
                            items.set(s, stack.copy());
                            stack.setCount(0);
                            modifiedTabs.add(t);
                            break;
                        }
                    }
                    if (stack.isEmpty()) break;
                }
            }
            // Returning here drops the changes held in memory; no tab has been saved yet.
            if (!stack.isEmpty()) return false;
        }

        // Only tabs touched by a merge or a placement are written.
        for (int t : modifiedTabs) {
            DatabaseManager.saveItems(playerUuid, t, tabItems.get(t));
        }

        syncOpenMenusForPlayer(playerUuid);
        return true;
    }

    @Override
    public void convertCurrency(UUID playerUuid, String groupName, ConversionDirection direction) {
        if (direction == ConversionDirection.COMPACT) {
            // The value is totalled before any slot is cleared. Every non-locked currency stack is
            // then emptied and the same value is reissued largest-first through giveCurrency; when
            // the new coins do not fit, the emptied tabs are written back as they were.
            // Example: 250 one-value coins with a 100 denomination become two 100s and five 1s. A
            // zero total also covers an unknown group, since countCurrency returns 0 for it.
            // Locked slots are neither counted nor cleared.
            long totalValue = countCurrency(playerUuid, groupName);
            if (totalValue <= 0) return;

            ModConfig config = ModConfig.get();
            CurrencyGroup group = config.currencyGroups.get(groupName);
            if (group == null) return;

            int unlockedTabs = DatabaseManager.getUnlockedTabs(playerUuid);
            int totalSlots = config.columns * config.rows;
            // Keeps, for each tab that had currency cleared, a read of its stored contents taken
            // before the cleared list is saved, so those tabs can be rewritten if giveCurrency
            // fails.
            Map<Integer, NonNullList<ItemStack>> before = new HashMap<>();
            
            for (int t = 0; t < unlockedTabs; t++) {
                NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, t, totalSlots);
                boolean modified = false;
                for (int s = 0; s < totalSlots; s++) {
                    ItemStack stack = items.get(s);
                    // Locked slots are skipped, matching countCurrency, so the value reissued
                    // equals the value cleared.
                    if (stack.isEmpty() || isSlotLocked(playerUuid, t, s)) continue;
                    
                    String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    boolean isCurrency = false;
                    for (CurrencyDenomination denom : group.denominations) {
                        if (denom.item.equals(itemId)) {
                            isCurrency = true;
                            break;
                        }
                    }
                    
                    if (isCurrency) {
                        items.set(s, ItemStack.EMPTY);
                        modified = true;
                    }
                }
                // Only tabs that held currency are read again and saved.
                if (modified) {
                    before.put(t, DatabaseManager.getItems(playerUuid, t, totalSlots));
                    DatabaseManager.saveItems(playerUuid, t, items);
                }
            }

            // giveCurrency syncs open menus when it succeeds; on failure the restore below writes
            // the tabs back without a sync call.
            if (!giveCurrency(playerUuid, groupName, totalValue)) {
                before.forEach((t, items) -> DatabaseManager.saveItems(playerUuid, t, items));
            }

        } else {
            // EXPAND: break one larger coin into the next smaller denomination
            ModConfig config = ModConfig.get();
            CurrencyGroup group = config.currencyGroups.get(groupName);
            if (group == null) return;

            int unlockedTabs = DatabaseManager.getUnlockedTabs(playerUuid);
            int totalSlots = config.columns * config.rows;

            List<CurrencyDenomination> sortedDenoms = new ArrayList<>(group.denominations);
            sortedDenoms.sort((a, b) -> Long.compare(b.value, a.value));
            
            // With fewer than two denominations there is nothing smaller to break into.
            if (sortedDenoms.size() < 2) return; // Need at least 2 denominations to expand

            // Slots are scanned tab by tab in order. The first non-locked slot holding any
            // denomination except the smallest is tried, and one coin is broken per call; if its
            // smaller coins do not fit, the slot is restored and the scan goes on.
            for (int t = 0; t < unlockedTabs; t++) {
                NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, t, totalSlots);
                for (int s = 0; s < totalSlots; s++) {
                    ItemStack stack = items.get(s);
                    if (stack.isEmpty() || isSlotLocked(playerUuid, t, s)) continue;
                    
                    String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    
                    for (int i = 0; i < sortedDenoms.size() - 1; i++) {
                        CurrencyDenomination large = sortedDenoms.get(i);
                        if (large.item.equals(itemId)) {
                            CurrencyDenomination targetSmaller = sortedDenoms.get(i + 1);
                            // The rate is the integer ratio to the next smaller denomination, e.g.
                            // 100 over 10 gives ten small coins for one large.
                            long conversionRate = large.value / targetSmaller.value;
                            
                            // Remove 1 large item; restored below if the smaller coins don't fit
                            ItemStack copy = stack.copy();
                            copy.shrink(1);
                            // The shrink is saved before the copies below are read, so they
                            // already hold one fewer large coin; a stack of 1 becomes empty and
                            // frees its slot for the small coins.
                            DatabaseManager.setItemInSlot(playerUuid, t, s, copy);
                            
                            // Build the smaller currency stacks to give
                            long toGive = conversionRate;
                            ItemStack smallStack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(targetSmaller.item)));
                            int max = smallStack.getMaxStackSize();
                            
                            List<ItemStack> toGiveStacks = new ArrayList<>();
                            while (toGive > 0) {
                                // Small coins are split into stacks no larger than their max stack
                                // size.
                                int count = (int) Math.min(toGive, max);
                                ItemStack sCopy = smallStack.copy();
                                sCopy.setCount(count);
                                toGiveStacks.add(sCopy);
                                toGive -= count;
                            }

                            boolean fits = true;
                            
                            // Create fake inventory to test fitting
                            Map<Integer, NonNullList<ItemStack>> simulatedTabs = new HashMap<>();
                            // Every tab is copied from storage so the small coins can be placed
                            // without changing stored items.
                            for (int simTab = 0; simTab < unlockedTabs; simTab++) {
                                NonNullList<ItemStack> simulated = NonNullList.withSize(totalSlots, ItemStack.EMPTY);
                                NonNullList<ItemStack> actual = DatabaseManager.getItems(playerUuid, simTab, totalSlots);
                                for (int simSlot = 0; simSlot < totalSlots; simSlot++) {
                                    simulated.set(simSlot, actual.get(simSlot).copy());
                                }
                                simulatedTabs.put(simTab, simulated);
                            }
                            
                            for (ItemStack giveStack : toGiveStacks) {
                                boolean placed = false;
                                // stack
                                for (int simTab = 0; simTab < unlockedTabs && !placed; simTab++) {
                                    NonNullList<ItemStack> simulated = simulatedTabs.get(simTab);
                                    for (int simSlot = 0; simSlot < totalSlots; simSlot++) {
                                        ItemStack simStack = simulated.get(simSlot);
                                        if (!simStack.isEmpty() && ItemStack.isSameItemSameComponents(simStack, giveStack) && !isSlotLocked(playerUuid, simTab, simSlot)) {
                                            int maxS = simStack.getMaxStackSize();
                                            int diff = Math.min(giveStack.getCount(), maxS - simStack.getCount());
                                            if (diff > 0) {
                                                simStack.grow(diff);
                                                giveStack.shrink(diff);
                                            }
                                            if (giveStack.isEmpty()) {
                                                placed = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                
                                // Place in empty
                                if (!placed) {
                                    for (int emptyTab = 0; emptyTab < unlockedTabs && !placed; emptyTab++) {
                                        NonNullList<ItemStack> simulated = simulatedTabs.get(emptyTab);
                                        for (int simSlot = 0; simSlot < totalSlots; simSlot++) {
                                            ItemStack simStack = simulated.get(simSlot);
                                            if (simStack.isEmpty() && !isSlotLocked(playerUuid, emptyTab, simSlot)) {
                                                simulated.set(simSlot, giveStack.copy());
                                                giveStack.setCount(0);
                                                placed = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                
                                if (!placed) {
                                    fits = false;
                                    break;
                                }
                            }
                            
                            // On failure the original, uncopied stack is written back to its slot,
                            // restoring the large coin.
                            if (fits) {
                                // It fits! Commit changes
                                for (int simTab = 0; simTab < unlockedTabs; simTab++) {
                                    // Every unlocked tab is saved from its copy.
                                    DatabaseManager.saveItems(playerUuid, simTab, simulatedTabs.get(simTab));
                                }
                                syncOpenMenusForPlayer(playerUuid);
                                return; // Expanded 1 stack successfully
                            } else {
                                // Undo shrink
                                DatabaseManager.setItemInSlot(playerUuid, t, s, stack);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public ItemStack getItemInSlot(UUID playerUuid, int tabIndex, int slotIndex) {
        // A direct read with no lock check.
        return DatabaseManager.getItemInSlot(playerUuid, tabIndex, slotIndex);
    }

    @Override
    public void setItemInSlot(UUID playerUuid, int tabIndex, int slotIndex, ItemStack stack) {
        // Writes with no lock check, then refreshes any open menus showing this player's storage.
        DatabaseManager.setItemInSlot(playerUuid, tabIndex, slotIndex, stack);
        syncOpenMenusForPlayer(playerUuid);
    }

    @Override
    public void syncOpenMenusForPlayer(UUID playerUuid) {
        // With no server recorded, nothing is refreshed.
        MinecraftServer server = GalreRiaMod.currentServer;
        if (server == null) return;

        // Every online player's open menu is checked, since a player other than the owner may be
        // viewing this storage.
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            if (sp.containerMenu == null) continue;
            
            String className = sp.containerMenu.getClass().getName();
            
            // A WarehouseMenu is refreshed only when its target is this player, and only its
            // active tab is reloaded.
            if (sp.containerMenu instanceof WarehouseMenu menu) {
                if (menu.targetUuid.equals(playerUuid)) {
                    int totalSlots = menu.totalWarehouseSlots;
                    NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, menu.activeTab, totalSlots);
                    for (int i = 0; i < totalSlots; i++) {
                        // The first totalWarehouseSlots slots of the menu receive the stored
                        // stacks for the active tab.
                        menu.getSlot(i).set(items.get(i));
                    }
                    // Sends the changed slots to the viewing client.
                    menu.broadcastChanges();
                }
            } else if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu")) {
                try {
                    // getField finds public fields only; a missing field or a wrong type throws,
                    // the stack trace is printed, and the loop moves on to the next player.
                    Field uuidField = sp.containerMenu.getClass().getField("targetUuid");
                    UUID targetUuid = (UUID) uuidField.get(sp.containerMenu);
                    if (playerUuid.equals(targetUuid)) {
                        Field activeTabField = sp.containerMenu.getClass().getField("activeTab");
                        int activeTab = activeTabField.getInt(sp.containerMenu);
                        Field totalSlotsField = sp.containerMenu.getClass().getField("totalWarehouseSlots");
                        int totalSlots = totalSlotsField.getInt(sp.containerMenu);
                        Field containerField = sp.containerMenu.getClass().getField("warehouseContainer");
                        SimpleContainer container = (SimpleContainer) containerField.get(sp.containerMenu);
                        NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, activeTab, totalSlots);
                        for (int i = 0; i < totalSlots; i++) {
                            // Stacks are written into the menu's warehouseContainer rather than
                            // through its slots.
                            container.setItem(i, items.get(i));
                        }
                        sp.containerMenu.broadcastChanges();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                try {
                    // Same refresh as above, keyed on ownerUuid.
                    Field uuidField = sp.containerMenu.getClass().getField("ownerUuid");
                    UUID ownerUuid = (UUID) uuidField.get(sp.containerMenu);
                    if (playerUuid.equals(ownerUuid)) {
                        Field activeTabField = sp.containerMenu.getClass().getField("activeTab");
                        int activeTab = activeTabField.getInt(sp.containerMenu);
                        Field totalSlotsField = sp.containerMenu.getClass().getField("totalWarehouseSlots");
                        int totalSlots = totalSlotsField.getInt(sp.containerMenu);
                        Field containerField = sp.containerMenu.getClass().getField("warehouseContainer");
                        SimpleContainer container = (SimpleContainer) containerField.get(sp.containerMenu);
                        NonNullList<ItemStack> items = DatabaseManager.getItems(playerUuid, activeTab, totalSlots);
                        for (int i = 0; i < totalSlots; i++) {
                            // The stored stacks for the active tab go into the container slot by
                            // slot.
                            container.setItem(i, items.get(i));
                        }
                        sp.containerMenu.broadcastChanges();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
