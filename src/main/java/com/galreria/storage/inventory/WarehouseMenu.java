/*
 * Runs a per-player warehouse menu whose state is kept through DatabaseManager. One tab of columns
 * × rows slots is held live in a SimpleContainer while the other tabs stay in the database. The
 * player inventory, a 3×3 crafting grid with its result slot, and a one-slot trash are added after
 * the warehouse slots. open writes the buffer that the client constructor reads, and createMenu
 * builds the server instance, which loads tab metadata and the active tab's items. Server actions
 * (tab switching, renaming, icons, sorting, quick deposit and restock) change the live container
 * or cached tab lists and write them back. broadcastChanges pushes tab metadata and currency
 * balances only when they differ from what was last sent.
 */
package com.galreria.storage.inventory;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.platform.Platform;
import com.galreria.storage.platform.PlatformHelper;
import com.galreria.storage.registry.ModRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Slot order is fixed by setupSlots: warehouse slots, then 36 player slots, the result slot, nine
 * crafting inputs and the trash. The index offsets in slotsChanged and quickMoveStack depend on
 * exactly that order.
 */
public class WarehouseMenu extends AbstractContainerMenu {

    public final Inventory playerInventory;
    /**
     * Owner of the warehouse being shown; every database read and write in this menu is keyed by
     * this UUID rather than by the viewing player's.
     */
    public final UUID targetUuid;
    public final String targetName;

    /**
     * On the client these come from the open buffer, on the server from ModConfig; both are read
     * from ModConfig.get() while open runs.
     */
    public final int columns;
    public final int rows;
    public final int totalWarehouseSlots;
    public final boolean enableCraftingGrid;

    /**
     * Holds only the active tab's contents; its setChanged override forwards to slotsChanged so
     * edits reach the menu.
     */
    private final SimpleContainer warehouseContainer;
    private final TransientCraftingContainer craftingContainer;
    private final ResultContainer resultContainer;
    private final SimpleContainer trashContainer;

    // Server-side tracking state
    public int activeTab = 0;
    /**
     * Tabs 0 to unlockedTabs-1 are usable; tab changes, renames and icon edits reject indices
     * outside that range, and quickDeposit visits only these tabs.
     */
    public int unlockedTabs = 1;
    public boolean autoSortEnabled = false;
    public String theme = "VANILLA";
    /**
     * Indexed by tab number up to ModConfig.MAX_TABS_LIMIT; the server constructor fills every
     * entry, even for tabs not yet unlocked.
     */
    public final String[] tabNames = new String[ModConfig.MAX_TABS_LIMIT];
    public final String[] tabIcons = new String[ModConfig.MAX_TABS_LIMIT];
    public final Map<String, String> clientLockedSlots = new HashMap<>();

    /**
     * Snapshot of the values broadcastChanges last sent; a difference in any of them, or firstSync
     * still being true, triggers a warehouse update packet.
     */
    private boolean firstSync = true;
    private int lastSyncedUnlockedTabs = -1;
    private int lastSyncedActiveTab = -1;
    private boolean lastSyncedAutoSort = false;
    private final String[] lastSyncedTabNames = new String[ModConfig.MAX_TABS_LIMIT];
    private final String[] lastSyncedTabIcons = new String[ModConfig.MAX_TABS_LIMIT];
    /**
     * Balance hash from the previous broadcast; balances are resent only when the newly computed
     * hash is different.
     */
    private long lastBalancesHash = -1;
    /**
     * Stays false until setupSlots has run, so the SimpleContainer.setItem calls that load items
     * in the server constructor fire setChanged without reaching the recipe lookup or any packet
     * code.
     */
    private boolean slotsReady = false;

    /**
     * Pairs a stack with the tab and slot it came from; this menu only declares the
     * clientGlobalItems list that holds these.
     */
    public static class GlobalSearchEntry {
        public final int tabIndex;
        public final int slotIndex;
        public final ItemStack stack;

        public GlobalSearchEntry(int tabIndex, int slotIndex, ItemStack stack) {
            this.tabIndex = tabIndex;
            this.slotIndex = slotIndex;
            this.stack = stack;
        }
    }

    // Client-side constructor
    public WarehouseMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // Reads the buffer in exactly the order writeBuffer in open writes it: UUID, name,
        // columns, rows, crafting flag. Changing one side without the other misreads every later
        // field. No database access happens here, and the warehouse container starts empty until
        // vanilla slot sync fills it.
        super(ModRegistry.WAREHOUSE_MENU.get(), id);
        this.playerInventory = playerInv;
        this.targetUuid = buf.readUUID();
        this.targetName = buf.readUtf();
        this.columns = buf.readInt();
        this.rows = buf.readInt();
        this.enableCraftingGrid = buf.readBoolean();

        this.totalWarehouseSlots = columns * rows;
        this.warehouseContainer = new SimpleContainer(totalWarehouseSlots) {
            @Override
            public void setChanged() {
                super.setChanged();
                WarehouseMenu.this.slotsChanged(this);
            }
        };
        this.craftingContainer = new TransientCraftingContainer(this, 3, 3);
        this.resultContainer = new ResultContainer();
        // Every setItem stores EMPTY whatever it is given, so a stack put into the trash slot is
        // destroyed at once.
        this.trashContainer = new SimpleContainer(1) {
            @Override
            public void setItem(int slotIndex, ItemStack stack) {
                super.setItem(slotIndex, ItemStack.EMPTY);
            }
        };

        this.clientWarehouseItems = NonNullList.withSize(totalWarehouseSlots, ItemStack.EMPTY);
        setupSlots();
        this.slotsReady = true;
    }

    // Server-side constructor
    public WarehouseMenu(int id, Inventory playerInv, UUID targetUuid, String targetName) {
        // Built on the server by createMenu in open; the isClientSide guard keeps database reads
        // and packets off any client-side instance.
        super(ModRegistry.WAREHOUSE_MENU.get(), id);
        this.playerInventory = playerInv;
        this.targetUuid = targetUuid;
        this.targetName = targetName;

        ModConfig config = ModConfig.get();
        this.columns = config.columns;
        this.rows = config.rows;
        this.enableCraftingGrid = config.enableCraftingGrid;

        this.totalWarehouseSlots = columns * rows;
        this.warehouseContainer = new SimpleContainer(totalWarehouseSlots) {
            @Override
            public void setChanged() {
                super.setChanged();
                WarehouseMenu.this.slotsChanged(this);
            }
        };
        this.craftingContainer = new TransientCraftingContainer(this, 3, 3);
        this.resultContainer = new ResultContainer();
        this.trashContainer = new SimpleContainer(1) {
            @Override
            public void setItem(int slotIndex, ItemStack stack) {
                super.setItem(slotIndex, ItemStack.EMPTY);
            }
        };

        this.clientWarehouseItems = NonNullList.withSize(totalWarehouseSlots, ItemStack.EMPTY);

        if (!playerInv.player.level().isClientSide) {
            ModPackets.sendConfigSync((ServerPlayer) playerInv.player);
            this.unlockedTabs = DatabaseManager.getUnlockedTabs(targetUuid);
            this.autoSortEnabled = DatabaseManager.getAutoSort(targetUuid);
            this.theme = DatabaseManager.getPlayerTheme(targetUuid);
            ModPackets.sendSyncTheme((ServerPlayer) playerInv.player, this.theme);
            for (int i = 0; i < ModConfig.MAX_TABS_LIMIT; i++) {
                String name = DatabaseManager.getTabName(targetUuid, i);
                // Missing names default to one-based labels, so index 0 becomes "Tab 1"; missing
                // icons become an empty string.
                this.tabNames[i] = (name != null) ? name : "Tab " + (i + 1);
                String icon = DatabaseManager.getTabIcon(targetUuid, i);
                this.tabIcons[i] = (icon != null) ? icon : "";
            }

            // Only the active tab, which is 0 at construction, is loaded into the live container;
            // other tabs stay in the database until switched to or touched by quickDeposit.
            NonNullList<ItemStack> items = DatabaseManager.getItems(targetUuid, activeTab, totalWarehouseSlots);
            for (int i = 0; i < totalWarehouseSlots; i++) {
                warehouseContainer.setItem(i, items.get(i));
            }
        }

        setupSlots();
        this.slotsReady = true;
    }

    /**
     * Adds slots in this index order: warehouse 0 to total-1, main inventory total to total+26,
     * hotbar total+27 to total+35, result total+36, crafting inputs total+37 to total+45, trash
     * total+46. The crafting and trash slots are added in every case, so these offsets hold for
     * any grid size.
     */
    private void setupSlots() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                this.addSlot(new WarehouseSlot(this, warehouseContainer, c + r * columns, 8 + c * 18, 18 + r * 18));
            }
        }

        // The player inventory sits 14 pixels below the grid. With 6 rows, 18 + 6*18 + 14 = 140,
        // and the hotbar row follows at 140 + 58 = 198.
        int playerInvY = 18 + rows * 18 + 14;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indices 9-35 are the three main rows; hotbar indices 0-8 are added
                // after them, which makes the hotbar the last 9 player slots.
                this.addSlot(new Slot(playerInventory, c + r * 9 + 9, 8 + c * 18, playerInvY + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            this.addSlot(new Slot(playerInventory, c, 8 + c * 18, playerInvY + 58));
        }

        // The utility panel starts to the right of the grid. With 9 columns craftX is 170 and
        // panelX 178, which puts the result slot at x 262, y 36.
        int craftX = 8 + columns * 18;
        int craftY = 18;
        
        // 8 pixels of padding between the warehouse grid and utility slots
        int panelX = craftX + 8;

        // Result Slot at (panelX + 84, craftY + 18)
        this.addSlot(new ResultSlot(playerInventory.player, craftingContainer, resultContainer, 0, panelX + 84, craftY + 18));
        // Inputs are added after the result slot, so the result is always menu slot total+36, the
        // index slotsChanged sends the crafted item to.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                this.addSlot(new Slot(craftingContainer, c + r * 3, panelX + c * 18, craftY + r * 18));
            }
        }

        // Trash Slot at (panelX + 84, craftY + 54)
        this.addSlot(new Slot(trashContainer, 0, panelX + 84, craftY + 54) {
            // Accepts any stack; the backing container throws it away on setItem.
            @Override
            public boolean mayPlace(@NotNull ItemStack stack) {
                return true;
            }
        });
    }

    /**
     * Opens the menu through the platform layer. writeBuffer supplies the client constructor's
     * arguments, and createMenu builds the server-side instance for the same target.
     */
    public static void open(ServerPlayer player, UUID targetUuid, String targetName) {
        Platform.get().openMenu(player, new PlatformHelper.MenuProvider() {
            @Override
            public MenuType<?> getMenuType() {
                return ModRegistry.WAREHOUSE_MENU.get();
            }

            @Override
            public void writeBuffer(RegistryFriendlyByteBuf buf) {
                buf.writeUUID(targetUuid);
                buf.writeUtf(targetName);
                ModConfig config = ModConfig.get();
                buf.writeInt(config.columns);
                buf.writeInt(config.rows);
                buf.writeBoolean(config.enableCraftingGrid);
            }

            @Override
            public Component getDisplayName() {
                return Component.literal("Warehouse - " + targetName);
            }

            @Override
            public AbstractContainerMenu createMenu(int i, Inventory inventory) {
                return new WarehouseMenu(i, inventory, targetUuid, targetName);
            }
        });
    }

    /**
     * When the crafting grid changes on the server, looks up a crafting recipe for the 3×3 input
     * and assembles it, or uses EMPTY when nothing matches. It stores the result in the result
     * container and sends it straight to slot total+36 with a fresh state id, so the client shows
     * it at once. Changes to other containers only get the superclass handling.
     */
    @Override
    public void slotsChanged(Container container) {
        if (!slotsReady) return;
        super.slotsChanged(container);
        if (container == craftingContainer) {
            Level level = playerInventory.player.level();
            if (!level.isClientSide) {
                ServerPlayer serverPlayer = (ServerPlayer) playerInventory.player;
                CraftingInput input = craftingContainer.asCraftInput();
                ItemStack result = level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(r -> r.value().assemble(input, level.registryAccess()))
                    .orElse(ItemStack.EMPTY);
                resultContainer.setItem(0, result);
                serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(containerId, incrementStateId(), totalWarehouseSlots + 36, result));
            }
        }
    }

    /**
     * After vanilla slot sync, sends the warehouse update whenever tab count, active tab,
     * auto-sort or any tab name or icon differs from the snapshot, then refreshes the snapshot.
     * Average prices are sent only with the first update. Currency balances are checked on every
     * call, separately from the tab metadata.
     */
    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (!slotsReady) return;
        if (playerInventory.player instanceof ServerPlayer serverPlayer) {
            boolean needsSync = firstSync
                    || lastSyncedUnlockedTabs != unlockedTabs
                    || lastSyncedActiveTab != activeTab
                    || lastSyncedAutoSort != autoSortEnabled;
            if (!needsSync) {
                for (int i = 0; i < ModConfig.MAX_TABS_LIMIT; i++) {
                    if (!Objects.equals(lastSyncedTabNames[i], tabNames[i])
                            || !Objects.equals(lastSyncedTabIcons[i], tabIcons[i])) {
                        needsSync = true;
                        break;
                    }
                }
            }
            if (needsSync) {
                ModPackets.sendUpdateWarehouse(serverPlayer, this);
                if (firstSync) {
                    ModPackets.sendAveragePrices(serverPlayer);
                }
                firstSync = false;
                lastSyncedUnlockedTabs = unlockedTabs;
                lastSyncedActiveTab = activeTab;
                lastSyncedAutoSort = autoSortEnabled;
                System.arraycopy(tabNames, 0, lastSyncedTabNames, 0, ModConfig.MAX_TABS_LIMIT);
                System.arraycopy(tabIcons, 0, lastSyncedTabIcons, 0, ModConfig.MAX_TABS_LIMIT);
            }
            // Balances are compared by hash, so a change in warehouse currency or in currency
            // items carried by the player both cause a resend.
            long currentHash = calculateBalancesHash(serverPlayer);
            if (currentHash != lastBalancesHash) {
                ModPackets.sendCurrencyBalances(serverPlayer);
                lastBalancesHash = currentHash;
            }
        }
    }

    /**
     * For each configured currency group, adds the warehouse amount from the API to the value of
     * matching denomination items in the viewer's inventory, and folds the total into a rolling
     * hash with multiplier 31. Example with two groups totalling 5 and 7: hash = 31*5 + 7 = 162.
     * An item counts toward the first denomination whose id equals its registry key; for example 3
     * items worth 10 each add 30.
     */
    private long calculateBalancesHash(ServerPlayer player) {
        long hash = 0;
        for (String group : ModConfig.get().currencyGroups.keySet()) {
            long wh = GalreRiaMod.getAPI().countCurrency(player.getUUID(), group);
            long inv = 0;
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (!stack.isEmpty()) {
                    String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    for (ModConfig.CurrencyDenomination denom : ModConfig.get().currencyGroups.get(group).denominations) {
                        if (denom.item.equals(itemId)) {
                            inv += stack.getCount() * denom.value;
                            break;
                        }
                    }
                }
            }
            long total = wh + inv;
            hash = 31 * hash + total;
        }
        return hash;
    }

    /**
     * Returns true in every case, so the vanilla validity check never closes this menu.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * Drops every click type on a warehouse slot that is locked in the active tab before vanilla
     * handling sees it, which covers pickup, swap and shift-click from that slot. Ids outside the
     * warehouse range, including negative ids for clicks outside the window, pass through.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId >= 0 && slotId < totalWarehouseSlots) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, slotId)) {
                return;
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    /**
     * On close, the server first saves the active tab so its contents persist. It then drops each
     * non-empty crafting input through player.drop and empties the trash.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) {
            saveActiveTabToDatabase();
            for (int i = 0; i < 9; i++) {
                ItemStack stack = craftingContainer.getItem(i);
                if (!stack.isEmpty()) {
                    player.drop(stack, false);
                }
            }
            trashContainer.clearContent();
        }
    }

    /**
     * Collects the live container's stacks for every warehouse slot and saves them under the
     * current activeTab; it does nothing on the client.
     */
    public void saveActiveTabToDatabase() {
        if (playerInventory.player.level().isClientSide) return;
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            items.add(warehouseContainer.getItem(i));
        }
        DatabaseManager.saveItems(targetUuid, activeTab, items);
    }

    /**
     * Rejects indices outside 0 to unlockedTabs-1. The current tab is saved before activeTab
     * changes, because saving uses activeTab as its key and the container is then overwritten with
     * the new tab's items. In the opposite order the old contents would be lost or stored under
     * the wrong tab. If auto-sort is on, it runs on the newly loaded tab.
     */
    public void changeTabOnServer(int newTab) {
        if (playerInventory.player.level().isClientSide) return;
        if (newTab < 0 || newTab >= unlockedTabs) return;

        saveActiveTabToDatabase();
        activeTab = newTab;

        NonNullList<ItemStack> items = DatabaseManager.getItems(targetUuid, activeTab, totalWarehouseSlots);
        for (int i = 0; i < totalWarehouseSlots; i++) {
            warehouseContainer.setItem(i, items.get(i));
        }

        if (autoSortEnabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
    }

    /**
     * Blank or whitespace-only names are ignored. Longer names are cut to 32 characters and stored
     * untrimmed, so a 40-character name keeps its first 32. The changed name reaches the client on
     * the next broadcastChanges.
     */
    public void renameTabOnServer(int tabIndex, String newName) {
        if (playerInventory.player.level().isClientSide) return;
        if (tabIndex < 0 || tabIndex >= unlockedTabs) return;
        if (newName == null || newName.trim().isEmpty()) return;
        if (newName.length() > 32) newName = newName.substring(0, 32);

        tabNames[tabIndex] = newName;
        DatabaseManager.setTabName(targetUuid, tabIndex, newName);
    }

    /**
     * A null icon becomes empty; other values are trimmed and then cut to 128 characters. Unlike
     * renaming, an empty result is accepted and stored.
     */
    public void setTabIconOnServer(int tabIndex, String iconId) {
        if (playerInventory.player.level().isClientSide) return;
        if (tabIndex < 0 || tabIndex >= unlockedTabs) return;
        String cleanIcon = iconId != null ? iconId.trim() : "";
        if (cleanIcon.length() > 128) cleanIcon = cleanIcon.substring(0, 128);
        tabIcons[tabIndex] = cleanIcon;
        DatabaseManager.setTabIcon(targetUuid, tabIndex, cleanIcon);
    }

    /**
     * Persists the flag and, when it is turned on, sorts the active tab alphabetically at once;
     * turning it off leaves the current order.
     */
    public void toggleAutoSortOnServer(boolean enabled) {
        if (playerInventory.player.level().isClientSide) return;
        autoSortEnabled = enabled;
        DatabaseManager.setAutoSort(targetUuid, enabled);
        if (enabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
    }

    /**
     * Saves the theme for the warehouse owner and sends it to the viewing player.
     */
    public void changeThemeOnServer(String themeName) {
        if (playerInventory.player.level().isClientSide) return;
        this.theme = themeName;
        DatabaseManager.setPlayerTheme(targetUuid, themeName);
        ModPackets.sendSyncTheme((ServerPlayer) playerInventory.player, themeName);
    }

    /**
     * ALPHABETICAL and REVERSE_ALPHABETICAL compare display names ignoring case; MATERIAL compares
     * registry ids such as minecraft:stone ignoring case.
     */
    public enum SortMode { ALPHABETICAL, REVERSE_ALPHABETICAL, MATERIAL }

    /**
     * Gathers copies of the non-empty stacks in unlocked slots, merges equal items into full
     * stacks and sorts them. It then writes them back into unlocked slots in index order and
     * empties the rest. Locked slots and their items stay where they were.
     */
    public void sortActiveTab(SortMode mode) {
        if (playerInventory.player.level().isClientSide) return;

        List<ItemStack> items = new ArrayList<>();
        Set<Integer> lockedSlots = new HashSet<>();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) {
                lockedSlots.add(i);
            } else {
                ItemStack stack = warehouseContainer.getItem(i);
                if (!stack.isEmpty()) {
                    items.add(stack.copy());
                }
            }
        }

        List<ItemStack> merged = new ArrayList<>();
        // Each stack tops up earlier merged entries with the same item and components before it
        // becomes a new entry. Example with a max of 64: stacks of 40, 40 and 10 become 64 and 26.
        // The second stack adds 24 to the first, its remaining 16 form a new entry, and that entry
        // then takes the 10.
        for (ItemStack stack : items) {
            for (ItemStack m : merged) {
                if (ItemStack.isSameItemSameComponents(m, stack)) {
                    int max = m.getMaxStackSize();
                    int add = Math.min(stack.getCount(), max - m.getCount());
                    if (add > 0) {
                        m.grow(add);
                        stack.shrink(add);
                    }
                    if (stack.isEmpty()) {
                        break;
                    }
                }
            }
            if (!stack.isEmpty()) {
                merged.add(stack);
            }
        }

        if (mode == SortMode.ALPHABETICAL) {
            merged.sort((a, b) -> a.getHoverName().getString().compareToIgnoreCase(b.getHoverName().getString()));
        } else if (mode == SortMode.REVERSE_ALPHABETICAL) {
            merged.sort((a, b) -> b.getHoverName().getString().compareToIgnoreCase(a.getHoverName().getString()));
        } else if (mode == SortMode.MATERIAL) {
            merged.sort((a, b) -> {
                String aId = BuiltInRegistries.ITEM.getKey(a.getItem()).toString();
                String bId = BuiltInRegistries.ITEM.getKey(b.getItem()).toString();
                return aId.compareToIgnoreCase(bId);
            });
        }

        // Merging never increases the number of stacks, so every merged entry fits into the
        // unlocked slots it came from.
        int mergedIndex = 0;
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (!lockedSlots.contains(i)) {
                if (mergedIndex < merged.size()) {
                    warehouseContainer.setItem(i, merged.get(mergedIndex));
                    mergedIndex++;
                } else {
                    warehouseContainer.setItem(i, ItemStack.EMPTY);
                }
            }
        }

        // Sends the rearranged slots and menu state to the client straight away.
        broadcastChanges();
    }

    /**
     * Moves a player stack only if the same item and components already exist somewhere in the
     * warehouse. The active tab is tried first through insertIntoWarehouse, then any remainder
     * goes to the other unlocked tabs in ascending order. Items with no match in any tab stay with
     * the player.
     */
    public void quickDeposit() {
        if (playerInventory.player.level().isClientSide) return;

        // Keep a list of unique items present in the active tab warehouse
        List<ItemStack> activeTabTypes = new ArrayList<>();
        for (int i = 0; i < totalWarehouseSlots; i++) {
            ItemStack wStack = warehouseContainer.getItem(i);
            if (!wStack.isEmpty()) {
                activeTabTypes.add(wStack);
            }
        }

        // Cache other tab contents
        Map<Integer, NonNullList<ItemStack>> otherTabs = new LinkedHashMap<>();
        Map<Integer, Boolean> otherTabModified = new HashMap<>();
        for (int t = 0; t < unlockedTabs; t++) {
            if (t != activeTab) {
                otherTabs.put(t, DatabaseManager.getItems(targetUuid, t, totalWarehouseSlots));
                otherTabModified.put(t, false);
            }
        }

        // Indices 0-35 are the hotbar and main inventory; armour and offhand slots are left alone.
        for (int i = 0; i < 36; i++) {
            ItemStack pStack = playerInventory.getItem(i);
            if (pStack.isEmpty()) continue;

            // Check current active tab first
            boolean matchesActive = false;
            for (ItemStack wStack : activeTabTypes) {
                if (ItemStack.isSameItemSameComponents(wStack, pStack)) {
                    matchesActive = true;
                    break;
                }
            }

            if (matchesActive) {
                pStack = insertIntoWarehouse(pStack);
                playerInventory.setItem(i, pStack);
                if (pStack.isEmpty()) continue; // Fully deposited
            }

            // Check other tabs
            for (Map.Entry<Integer, NonNullList<ItemStack>> entry : otherTabs.entrySet()) {
                int tabIdx = entry.getKey();
                NonNullList<ItemStack> tabList = entry.getValue();

                boolean matchesTab = false;
                for (ItemStack wStack : tabList) {
                    if (!wStack.isEmpty() && ItemStack.isSameItemSameComponents(wStack, pStack)) {
                        matchesTab = true;
                        break;
                    }
                }

                // insertIntoTabList edits tabList stacks in place and reports any change through
                // the one-element modified array. The loop stops at the first tab that takes the
                // whole stack.
                if (matchesTab) {
                    boolean[] modified = new boolean[]{false};
                    pStack = insertIntoTabList(pStack, tabIdx, tabList, modified);
                    if (modified[0]) {
                        otherTabModified.put(tabIdx, true);
                    }
                    playerInventory.setItem(i, pStack);
                    if (pStack.isEmpty()) break;
                }
            }
        }

        // Save database modifications for other tabs
        for (Map.Entry<Integer, Boolean> modEntry : otherTabModified.entrySet()) {
            if (Boolean.TRUE.equals(modEntry.getValue())) {
                int tabIdx = modEntry.getKey();
                DatabaseManager.saveItems(targetUuid, tabIdx, otherTabs.get(tabIdx));
            }
        }

        // Sorting runs after all deposits, so stacks added during this call are placed in order
        // too.
        if (autoSortEnabled) {
            sortActiveTab(SortMode.ALPHABETICAL);
        }
        broadcastChanges();
    }

    /**
     * Uses the same two passes as insertIntoWarehouse, but on a cached tab list checked against
     * that tab's locks. It first tops up matching stacks, then puts the whole remainder into the
     * first empty unlocked slot. Example with max 64: depositing 50 onto matching stacks of 60 and
     * 30 adds 4 and 34, and the last 12 go into the first empty slot. Returns EMPTY, or what did
     * not fit when no empty slot is left.
     */
    private ItemStack insertIntoTabList(ItemStack stack, int tabIdx, NonNullList<ItemStack> tabList, boolean[] modifiedOut) {
        ItemStack copy = stack.copy();
        // 1. Fill existing unlocked slots of this tab
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (!DatabaseManager.isSlotLocked(targetUuid, tabIdx, i)) {
                ItemStack wStack = tabList.get(i);
                if (!wStack.isEmpty() && ItemStack.isSameItemSameComponents(wStack, copy)) {
                    int max = wStack.getMaxStackSize();
                    int add = Math.min(copy.getCount(), max - wStack.getCount());
                    if (add > 0) {
                        wStack.grow(add);
                        copy.shrink(add);
                        modifiedOut[0] = true;
                    }
                    if (copy.isEmpty()) return ItemStack.EMPTY;
                }
            }
        }

        // 2. Put in the first empty unlocked slot
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (!DatabaseManager.isSlotLocked(targetUuid, tabIdx, i)) {
                ItemStack wStack = tabList.get(i);
                if (wStack.isEmpty()) {
                    tabList.set(i, copy.copy());
                    modifiedOut[0] = true;
                    return ItemStack.EMPTY;
                }
            }
        }
        return copy; // Returning unmerged remainder
    }

    /**
     * Tops up each partial stack in the player's hotbar and main inventory from matching unlocked
     * stacks of the active tab only, scanning warehouse slots in order. Example with max 64: a
     * player stack of 50 needs 14. A warehouse stack of 10 gives all 10 and its slot is cleared,
     * then a stack of 20 gives 4 and keeps 16. Empty and full player stacks are skipped.
     */
    public void quickRestock() {
        if (playerInventory.player.level().isClientSide) return;

        for (int i = 0; i < 36; i++) {
            ItemStack pStack = playerInventory.getItem(i);
            if (pStack.isEmpty() || pStack.getCount() >= pStack.getMaxStackSize()) continue;

            for (int w = 0; w < totalWarehouseSlots; w++) {
                if (DatabaseManager.isSlotLocked(targetUuid, activeTab, w)) continue;
                ItemStack wStack = warehouseContainer.getItem(w);
                if (!wStack.isEmpty() && ItemStack.isSameItemSameComponents(pStack, wStack)) {
                    int needed = pStack.getMaxStackSize() - pStack.getCount();
                    int toPull = Math.min(needed, wStack.getCount());
                    // Both stacks change in place; an emptied warehouse slot is reset to EMPTY,
                    // and the broadcastChanges at the end sends the results.
                    pStack.grow(toPull);
                    wStack.shrink(toPull);
                    
                    if (wStack.isEmpty()) {
                        warehouseContainer.setItem(w, ItemStack.EMPTY);
                    }
                    if (pStack.getCount() >= pStack.getMaxStackSize()) break;
                }
            }
        }
        broadcastChanges();
    }

    /**
     * Stores a copy of the stack in the live active tab. It first tops up matching stacks in
     * unlocked slots, then puts the whole remainder into the first empty unlocked slot. Returns
     * EMPTY when everything fits, otherwise the remainder, which quickDeposit writes back to the
     * player slot.
     */
    private ItemStack insertIntoWarehouse(ItemStack stack) {
        ItemStack copy = stack.copy();
        // 1. Fill existing unlocked slots
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) continue;
            ItemStack wStack = warehouseContainer.getItem(i);
            if (!wStack.isEmpty() && ItemStack.isSameItemSameComponents(wStack, copy)) {
                int max = wStack.getMaxStackSize();
                int add = Math.min(copy.getCount(), max - wStack.getCount());
                if (add > 0) {
                    wStack.grow(add);
                    copy.shrink(add);
                }
                if (copy.isEmpty()) return ItemStack.EMPTY;
            }
        }

        // 2. Put in the first empty unlocked slot
        for (int i = 0; i < totalWarehouseSlots; i++) {
            if (DatabaseManager.isSlotLocked(targetUuid, activeTab, i)) continue;
            ItemStack wStack = warehouseContainer.getItem(i);
            if (wStack.isEmpty()) {
                warehouseContainer.setItem(i, copy.copy());
                return ItemStack.EMPTY;
            }
        }
        return copy; // Returning unmerged remainder
    }

    /**
     * Routes a shift-click by slot index range, following the layout built by setupSlots.
     * Warehouse, result and crafting-input stacks go to the player inventory, filled from its end,
     * so the hotbar comes first. Player stacks go into the active tab, where
     * WarehouseSlot.mayPlace keeps them out of locked slots. A trash slot click returns EMPTY
     * without moving anything.
     */
    @NotNull
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack itemStack = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);

        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            itemStack = slotStack.copy();

            if (slotIndex < totalWarehouseSlots) {
                // Warehouse slot -> Player inventory
                if (!this.moveItemStackTo(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (slotIndex >= totalWarehouseSlots && slotIndex < totalWarehouseSlots + 36) {
                // Player inventory -> Active warehouse tab
                if (!this.moveItemStackTo(slotStack, 0, totalWarehouseSlots, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (slotIndex == totalWarehouseSlots + 36) {
                // Crafting Result slot -> Player inventory
                if (!this.moveItemStackTo(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return ItemStack.EMPTY;
                }
                // Hands the moved amount to the result slot's crafted-item handling, as vanilla
                // crafting menus do.
                slot.onQuickCraft(slotStack, itemStack);
            } else if (slotIndex >= totalWarehouseSlots + 37 && slotIndex <= totalWarehouseSlots + 45) {
                // Crafting Input slots -> Player inventory
                if (!this.moveItemStackTo(slotStack, totalWarehouseSlots, totalWarehouseSlots + 36, true)) {
                    return ItemStack.EMPTY;
                }
            } else if (slotIndex == totalWarehouseSlots + 46) {
                // Trash slot -> Void
                return ItemStack.EMPTY;
            }

            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // When nothing moved, returning EMPTY tells the vanilla shift-click loop to stop
            // instead of calling again.
            if (slotStack.getCount() == itemStack.getCount()) {
                return ItemStack.EMPTY;
            }

            slot.onTake(player, slotStack);
        }

        return itemStack;
    }

    /**
     * Sized to one EMPTY entry per warehouse slot in both constructors.
     */
    public final NonNullList<ItemStack> clientWarehouseItems;
    public final List<GlobalSearchEntry> clientGlobalItems = new ArrayList<>();

    /**
     * Checks the database lock for its index under the menu's current activeTab on every call, so
     * one slot can be locked in one tab and free in another. While locked, it refuses both placing
     * and taking. This also applies to moveItemStackTo during shift-clicks, which respects
     * mayPlace.
     */
    public static class WarehouseSlot extends Slot {
        private final WarehouseMenu menu;
        private final int slotIndex;

        public WarehouseSlot(WarehouseMenu menu, Container container, int index, int x, int y) {
            super(container, index, x, y);
            this.menu = menu;
            this.slotIndex = index;
        }

        @Override
        public boolean mayPlace(@NotNull ItemStack stack) {
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return false;
            }
            return super.mayPlace(stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            if (menu.targetUuid != null && DatabaseManager.isSlotLocked(menu.targetUuid, menu.activeTab, slotIndex)) {
                return false;
            }
            return super.mayPickup(player);
        }
    }
}
