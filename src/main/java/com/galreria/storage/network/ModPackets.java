/*
 * Defines the network packets for the warehouse screen and connects them through Platform.
 * register binds six server-to-client payload types to their codecs and installs a server receiver
 * for each of the nine client-to-server payloads. Client helpers turn user actions into payloads
 * sent to the server: tab change, rename, icon, sort, quick deposit, quick restock, auto-sort,
 * theme and global search request. Each server handler acts only when the sender's open menu is a
 * WarehouseMenu, applies the change to that menu, and usually answers with sendUpdateWarehouse,
 * which snapshots the menu into an UpdateWarehousePayload. Other server helpers build currency,
 * price, theme, config and search snapshots, and every hand-written codec reads fields in exactly
 * the order it writes them.
 */
package com.galreria.storage.network;

import com.galreria.storage.GalreRiaMod;
import com.galreria.storage.config.ModConfig;
import com.galreria.storage.db.DatabaseManager;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.platform.Platform;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static members and no state of its own; the state it reads lives in the menu,
 * ModConfig, DatabaseManager and the mod API.
 */
public class ModPackets {

    /**
     * First registers the six server-to-client payload types with their codecs, then one server
     * receiver per client-to-server payload; each receiver gets the decoded payload and the
     * sending ServerPlayer.
     */
    public static void register() {
        Platform.get().registerS2CPayload(SyncThemePayload.TYPE, SyncThemePayload.CODEC);

        Platform.get().registerS2CPayload(UpdateWarehousePayload.TYPE, UpdateWarehousePayload.CODEC);

        Platform.get().registerS2CPayload(SyncCurrencyBalancesPayload.TYPE, SyncCurrencyBalancesPayload.CODEC);

        Platform.get().registerS2CPayload(SyncAveragePricesPayload.TYPE, SyncAveragePricesPayload.CODEC);

        Platform.get().registerS2CPayload(SyncConfigPayload.TYPE, SyncConfigPayload.CODEC);

        Platform.get().registerS2CPayload(SyncGlobalSearchPayload.TYPE, SyncGlobalSearchPayload.CODEC);

        Platform.get().registerServerReceiver(
                ChangeTabPayload.TYPE,
                ChangeTabPayload.CODEC,
                (payload, player) -> {
                    // The tab index is passed on as received; no range check happens in this
                    // handler.
                    int newTab = payload.tabIndex();
                    AbstractContainerMenu currentMenu = player.containerMenu;

                    if (currentMenu instanceof WarehouseMenu menu) {
                        // The tab changes before the update is built, so the snapshot reads the
                        // menu after the change, including the new activeTab.
                        menu.changeTabOnServer(newTab);
                        sendUpdateWarehouse(player, menu);
                    } else {
                        // Any other open menu, or none, is ignored, except for the two class names
                        // checked below.
                        if (player.containerMenu != null) {
                            String className = player.containerMenu.getClass().getName();
                            // These two menus are matched by fully qualified class name and
                            // reached through reflection, so this file needs no compile-time
                            // reference to their classes.
                            if (className.equals("com.rpgauctionhouse.inventory.AuctionHouseMenu") || 
                                className.equals("com.rpgmarketplace.inventory.MarketplaceShopMenu")) {
                                try {
                                    // getMethod finds only public methods, so the target must
                                    // declare a public changeTabOnServer(int). A missing method,
                                    // an access error or an exception thrown inside the call is
                                    // caught and printed. This branch never sends a warehouse
                                    // update, even when the call succeeds.
                                    Method changeTabMethod = player.containerMenu.getClass().getMethod("changeTabOnServer", int.class);
                                    changeTabMethod.invoke(player.containerMenu, newTab);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
        );

        Platform.get().registerServerReceiver(
                RenameTabPayload.TYPE,
                RenameTabPayload.CODEC,
                (payload, player) -> {
                    int tabIndex = payload.tabIndex();
                    // The name arrives at most 32 characters long, because the RenameTabPayload
                    // codec refuses longer strings when decoding.
                    String name = payload.name();
                    AbstractContainerMenu currentMenu = player.containerMenu;

                    if (currentMenu instanceof WarehouseMenu menu) {
                        // The rename happens before the update, so the resent tabNames array
                        // already holds the new name.
                        menu.renameTabOnServer(tabIndex, name);
                        sendUpdateWarehouse(player, menu);
                    }
                }
        );

        Platform.get().registerServerReceiver(
                SetTabIconPayload.TYPE,
                SetTabIconPayload.CODEC,
                (payload, player) -> {
                    int tabIndex = payload.tabIndex();
                    // iconId is the empty string when the client passed a null icon (see
                    // sendSetTabIcon), and the codec caps it at 128 characters.
                    String iconId = payload.iconId();
                    AbstractContainerMenu currentMenu = player.containerMenu;

                    if (currentMenu instanceof WarehouseMenu menu) {
                        menu.setTabIconOnServer(tabIndex, iconId);
                        sendUpdateWarehouse(player, menu);
                    }
                }
        );

        Platform.get().registerServerReceiver(
                RequestGlobalSearchPayload.TYPE,
                RequestGlobalSearchPayload.CODEC,
                (payload, player) -> {
                    AbstractContainerMenu currentMenu = player.containerMenu;

                    // The search snapshot is built only for a player whose open menu is a
                    // WarehouseMenu, because the tab contents are read through that menu and its
                    // targetUuid.
                    if (currentMenu instanceof WarehouseMenu menu) {
                        sendGlobalSearchSync(player, menu);
                    }
                }
        );

        // ── Sorting, quick-action and theme handlers ─────────────────────────────

        Platform.get().registerServerReceiver(
                SortTabPayload.TYPE,
                SortTabPayload.CODEC,
                (payload, player) -> {
                    String modeStr = payload.mode();
                    AbstractContainerMenu currentMenu = player.containerMenu;
                    if (currentMenu instanceof WarehouseMenu menu) {
                        try {
                            // The mode travels as the enum constant's name(), so valueOf reverses
                            // sendSortTab. A name with no matching constant throws, which skips
                            // both the sort and the update.
                            WarehouseMenu.SortMode mode = WarehouseMenu.SortMode.valueOf(modeStr);
                            menu.sortActiveTab(mode);
                            sendUpdateWarehouse(player, menu);
                        } catch (IllegalArgumentException e) {
                            // Invalid sort mode; ignore
                        }
                    }
                }
        );

        Platform.get().registerServerReceiver(
                QuickDepositPayload.TYPE,
                QuickDepositPayload.CODEC,
                (payload, player) -> {
                    AbstractContainerMenu currentMenu = player.containerMenu;
                    if (currentMenu instanceof WarehouseMenu menu) {
                        // Only the warehouse slots and tab state are resent afterwards; the
                        // player's inventory is not part of UpdateWarehousePayload.
                        menu.quickDeposit();
                        sendUpdateWarehouse(player, menu);
                    }
                }
        );

        Platform.get().registerServerReceiver(
                QuickRestockPayload.TYPE,
                QuickRestockPayload.CODEC,
                (payload, player) -> {
                    AbstractContainerMenu currentMenu = player.containerMenu;
                    if (currentMenu instanceof WarehouseMenu menu) {
                        // Same flow as quick deposit: act on the menu, then resend the warehouse
                        // snapshot.
                        menu.quickRestock();
                        sendUpdateWarehouse(player, menu);
                    }
                }
        );

        Platform.get().registerServerReceiver(
                ToggleAutoSortPayload.TYPE,
                ToggleAutoSortPayload.CODEC,
                (payload, player) -> {
                    boolean enabled = payload.enabled();
                    AbstractContainerMenu currentMenu = player.containerMenu;
                    if (currentMenu instanceof WarehouseMenu menu) {
                        // The boolean is passed straight to the menu, and the update that follows
                        // carries menu.autoSortEnabled back to the client.
                        menu.toggleAutoSortOnServer(enabled);
                        sendUpdateWarehouse(player, menu);
                    }
                }
        );

        Platform.get().registerServerReceiver(
                ChangeThemePayload.TYPE,
                ChangeThemePayload.CODEC,
                (payload, player) -> {
                    String themeName = payload.themeName();
                    AbstractContainerMenu currentMenu = player.containerMenu;
                    if (currentMenu instanceof WarehouseMenu menu) {
                        // Unlike the other menu actions, this handler sends neither a warehouse
                        // update nor a SyncThemePayload; sendSyncTheme is a separate sender.
                        menu.changeThemeOnServer(themeName);
                    }
                }
        );
    }

    /**
     * Builds a full snapshot of the open warehouse: tab state, names and icons from menu fields,
     * the locked-slot map from DatabaseManager for menu.targetUuid, and the item in each of the
     * first totalWarehouseSlots menu slots. It relies on the warehouse slots sitting at indices 0
     * to totalWarehouseSlots - 1 of menu.slots, so player inventory slots after them are not sent.
     * Example: with totalWarehouseSlots of 54, items holds 54 stacks, empty ones included, so
     * positions stay aligned.
     */
    public static void sendUpdateWarehouse(ServerPlayer player, WarehouseMenu menu) {
        // The locked map is loaded from the database on every update, not taken from the menu.
        Map<String, String> lockedMap = DatabaseManager.getLockedSlots(menu.targetUuid);
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < menu.totalWarehouseSlots; i++) {
            // Stacks are added as the slots hold them, without copying, unlike in
            // sendGlobalSearchSync.
            items.add(menu.slots.get(i).getItem());
        }

        // Arguments are positional and must follow the record's component order; tabNames and
        // tabIcons are the menu's own arrays.
        UpdateWarehousePayload payload = new UpdateWarehousePayload(
            menu.activeTab,
            menu.unlockedTabs,
            menu.autoSortEnabled,
            menu.tabNames,
            menu.tabIcons,
            menu.targetUuid,
            menu.targetName,
            lockedMap,
            items
        );
        Platform.get().sendToPlayer(player, payload);
    }

    /**
     * Collects every non-empty stack across tabs 0 to unlockedTabs - 1 as (tab, slot, stack copy)
     * entries. The active tab is read from the live menu slots, so its entries show what the menu
     * holds right now. Every other tab is loaded from DatabaseManager with totalWarehouseSlots as
     * the slot count. Example: unlockedTabs 3 and activeTab 1 gives tab 0 from the database, tab 1
     * from the menu and tab 2 from the database.
     */
    public static void sendGlobalSearchSync(ServerPlayer player, WarehouseMenu menu) {
        List<WarehouseMenu.GlobalSearchEntry> entries = new ArrayList<>();
        for (int t = 0; t < menu.unlockedTabs; t++) {
            if (t == menu.activeTab) {
                for (int i = 0; i < menu.totalWarehouseSlots; i++) {
                    ItemStack s = menu.slots.get(i).getItem();
                    if (!s.isEmpty()) {
                        // The slot index i is kept, so each entry points back to its exact
                        // position; copy() keeps later changes to the slot from altering the
                        // entry.
                        entries.add(new WarehouseMenu.GlobalSearchEntry(t, i, s.copy()));
                    }
                }
            } else {
                // This inner loop runs over the returned list's own size rather than
                // totalWarehouseSlots.
                List<ItemStack> tabItems = DatabaseManager.getItems(menu.targetUuid, t, menu.totalWarehouseSlots);
                for (int i = 0; i < tabItems.size(); i++) {
                    ItemStack s = tabItems.get(i);
                    if (!s.isEmpty()) {
                        entries.add(new WarehouseMenu.GlobalSearchEntry(t, i, s.copy()));
                    }
                }
            }
        }
        Platform.get().sendToPlayer(player, new SyncGlobalSearchPayload(entries));
    }

    /**
     * The client helpers below only build and send a payload; each state change happens in the
     * matching receiver set up in register.
     */
    public static void sendChangeTab(int tabIndex) {
        Platform.get().sendToServer(new ChangeTabPayload(tabIndex));
    }

    public static void sendRenameTab(int tabIndex, String newName) {
        // Names over 32 characters cannot pass through the RenameTabPayload codec.
        Platform.get().sendToServer(new RenameTabPayload(tabIndex, newName));
    }

    public static void sendSetTabIcon(int tabIndex, String iconId) {
        // The string codec cannot write null, so a null icon goes out as the empty string, and the
        // server receives that as the icon id.
        Platform.get().sendToServer(new SetTabIconPayload(tabIndex, iconId != null ? iconId : ""));
    }

    public static void sendRequestGlobalSearch() {
        // Carries no data; the server answers with a SyncGlobalSearchPayload only if a
        // WarehouseMenu is open.
        Platform.get().sendToServer(new RequestGlobalSearchPayload());
    }

    // ── Client-to-Server senders ─────────────────────────────────────────────

    public static void sendSortTab(WarehouseMenu.SortMode mode) {
        // Sends the enum constant's name, which the server turns back with SortMode.valueOf.
        Platform.get().sendToServer(new SortTabPayload(mode.name()));
    }

    public static void sendQuickDeposit() {
        // Carries no data; the server acts on whatever WarehouseMenu the sender has open.
        Platform.get().sendToServer(new QuickDepositPayload());
    }

    public static void sendQuickRestock() {
        Platform.get().sendToServer(new QuickRestockPayload());
    }

    public static void sendToggleAutoSort(boolean enabled) {
        // Sends the desired state as a boolean rather than a bare toggle request.
        Platform.get().sendToServer(new ToggleAutoSortPayload(enabled));
    }

    // ── Currency balance sync S2C ─────────────────────────────────────────────

    public static void sendCurrencyBalances(ServerPlayer player) {
        // The payload gets one balance entry per configured currency group, in the map's iteration
        // order.
        Map<String, ModConfig.CurrencyGroup> currencyGroups = ModConfig.get().currencyGroups;
        List<SyncCurrencyBalancesPayload.BalanceEntry> balances = new ArrayList<>();
        for (String groupName : currencyGroups.keySet()) {
            // whBal comes from the mod API's countCurrency for the player's UUID, while invBal is
            // counted from the player's inventory in this file.
            long whBal = GalreRiaMod.getAPI().countCurrency(player.getUUID(), groupName);
            long invBal = countInventoryCurrency(player, groupName);
            ModConfig.CurrencyGroup group = currencyGroups.get(groupName);
            // The first denomination's item id serves as the icon; a null group or one with no
            // denominations gets an empty string, which the codec can write.
            String iconItem = (group != null && !group.denominations.isEmpty())
                ? group.denominations.get(0).item : "";
            balances.add(new SyncCurrencyBalancesPayload.BalanceEntry(groupName, whBal, invBal, iconItem));
        }
        Platform.get().sendToPlayer(player, new SyncCurrencyBalancesPayload(balances));
    }

    /**
     * Sums count times value over each inventory slot whose item id matches a denomination of the
     * group; an unknown group name gives 0. Example: denominations with values 1 and 100, with 20
     * of the first and 3 of the second in the inventory, gives 20 + 300 = 320.
     */
    private static long countInventoryCurrency(ServerPlayer player, String groupName) {
        ModConfig.CurrencyGroup group =
            ModConfig.get().currencyGroups.get(groupName);
        if (group == null) return 0;
        long total = 0;
        // Loops over every slot that getContainerSize reports, so armor and offhand slots count as
        // well as the main grid.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) continue;
            // The registry key in namespace:path form, compared exactly against each configured
            // denomination item string.
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            for (ModConfig.CurrencyDenomination denom : group.denominations) {
                if (denom.item.equals(itemId)) {
                    total += stack.getCount() * denom.value;
                    // Stops at the first matching denomination, so an item listed twice in a group
                    // counts once per stack, at its first listed value.
                    break;
                }
            }
        }
        return total;
    }

    // ── Average price sync S2C ────────────────────────────────────────────────

    public static void sendAveragePrices(ServerPlayer player) {
        // No packet is sent when no price provider is set or when it returns null.
        if (GalreRiaMod.averagePriceProvider == null) return;
        Map<String, Map<String, Double>> prices = GalreRiaMod.averagePriceProvider.get();
        if (prices == null) return;
        Platform.get().sendToPlayer(player, new SyncAveragePricesPayload(prices));
    }

    public static void sendSyncTheme(ServerPlayer player, String themeName) {
        // Theme names longer than 32 characters cannot pass through the SyncThemePayload codec.
        Platform.get().sendToPlayer(player, new SyncThemePayload(themeName));
    }

    public static void sendChangeTheme(String themeName) {
        // Theme names are capped at 32 characters by the ChangeThemePayload codec.
        Platform.get().sendToServer(new ChangeThemePayload(themeName));
    }

    /**
     * Copies ModConfig into a SyncConfigPayload. Currency groups are rebuilt as lists of plain
     * DenomEntry values, each an item string and a long. The constructor arguments are positional
     * and must follow the record's component order, which the codec then writes field by field, so
     * adding a field means updating this call, the record, encode and decode together.
     */
    public static void sendConfigSync(ServerPlayer player) {
        ModConfig config = ModConfig.get();
        // HashMap fixes no group order, and the decoder also rebuilds into a HashMap, so group
        // order is not preserved on either side.
        Map<String, List<SyncConfigPayload.DenomEntry>> currencyGroups = new HashMap<>();
        for (Map.Entry<String, ModConfig.CurrencyGroup> entry : config.currencyGroups.entrySet()) {
            List<SyncConfigPayload.DenomEntry> denoms = new ArrayList<>();
            for (ModConfig.CurrencyDenomination denom : entry.getValue().denominations) {
                denoms.add(new SyncConfigPayload.DenomEntry(denom.item, denom.value));
            }
            currencyGroups.put(entry.getKey(), denoms);
        }
        SyncConfigPayload payload = new SyncConfigPayload(
            config.columns, config.rows, config.maxTabs, config.lockMethod, config.unlockItem,
            config.enableCraftingGrid, config.enableTrashSlot,
            config.maxSlotStackSize,
            config.auctionsEnabled, config.minBidIncrement,
            config.listingFeePerHour, config.maxMarketplaceListingsPerShop, config.maxAuctionHouseListings,
            config.useDefaultCurrencies, currencyGroups, config.maxMarketplacesPerPlayer,
            config.allowAnonymousAuctions, config.antiSnipeEnabled,
            config.antiSnipeWindowSeconds, config.antiSnipeExtendSeconds,
            config.allowAuctionBuyout,
            config.restrictServerOrdersFromBrowse
        );
        Platform.get().sendToPlayer(player, payload);
    }

    // -------------------------------------------------------------------------
    // Tab and global search packets
    // -------------------------------------------------------------------------

    public record ChangeTabPayload(int tabIndex) implements CustomPacketPayload {
        /**
         * Every type id uses the galreria namespace, and each path must be unique among the
         * registered payloads.
         */
        public static final Type<ChangeTabPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("galreria", "change_tab"));
        /**
         * The wire form is a single 4-byte int.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChangeTabPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, ChangeTabPayload::tabIndex,
                ChangeTabPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RenameTabPayload(int tabIndex, String name) implements CustomPacketPayload {
        public static final Type<RenameTabPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("galreria", "rename_tab"));
        /**
         * The name is written as a length-prefixed UTF-8 string capped at 32 characters; a longer
         * name fails to encode on the client and fails to decode on the server.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RenameTabPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, RenameTabPayload::tabIndex,
                ByteBufCodecs.stringUtf8(32), RenameTabPayload::name,
                RenameTabPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SetTabIconPayload(int tabIndex, String iconId) implements CustomPacketPayload {
        public static final Type<SetTabIconPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("galreria", "set_tab_icon"));
        /**
         * The icon id gets a wider 128-character cap than tab names, and the same length check
         * applies on both encode and decode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetTabIconPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.INT, SetTabIconPayload::tabIndex,
                ByteBufCodecs.stringUtf8(128), SetTabIconPayload::iconId,
                SetTabIconPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RequestGlobalSearchPayload() implements CustomPacketPayload {
        public static final Type<RequestGlobalSearchPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("galreria", "request_global_search"));
        /**
         * A unit codec writes no bytes, and decoding yields the single instance given here.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestGlobalSearchPayload> CODEC = StreamCodec.unit(new RequestGlobalSearchPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncGlobalSearchPayload(List<WarehouseMenu.GlobalSearchEntry> entries) implements CustomPacketPayload {
        public static final Type<SyncGlobalSearchPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("galreria", "sync_global_search"));
        /**
         * Layout: an int entry count, then per entry the tab int, the slot int and a stack through
         * OPTIONAL_STREAM_CODEC, which also accepts empty stacks.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncGlobalSearchPayload> CODEC = new StreamCodec<RegistryFriendlyByteBuf, SyncGlobalSearchPayload>() {
            @Override
            public SyncGlobalSearchPayload decode(RegistryFriendlyByteBuf buf) {
                int size = buf.readInt();
                List<WarehouseMenu.GlobalSearchEntry> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    int tabIdx = buf.readInt();
                    int slotIdx = buf.readInt();
                    ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                    list.add(new WarehouseMenu.GlobalSearchEntry(tabIdx, slotIdx, stack));
                }
                return new SyncGlobalSearchPayload(list);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, SyncGlobalSearchPayload msg) {
                // Encode mirrors decode field for field; changing one side alone would misalign
                // every later field in the buffer.
                buf.writeInt(msg.entries.size());
                for (WarehouseMenu.GlobalSearchEntry entry : msg.entries) {
                    buf.writeInt(entry.tabIndex);
                    buf.writeInt(entry.slotIndex);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, entry.stack);
                }
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── C2S Payloads: sorting and quick actions ──────────────────────────────

    /**
     * Requests sorting of the active tab.
     * mode: name of the WarehouseMenu.SortMode enum constant.
     */
    public record SortTabPayload(String mode) implements CustomPacketPayload {
        public static final Type<SortTabPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "sort_tab"));
        /**
         * Mode names may be up to 64 characters.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SortTabPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(64), SortTabPayload::mode,
                SortTabPayload::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Requests a quick deposit into the warehouse. */
    public record QuickDepositPayload() implements CustomPacketPayload {
        public static final Type<QuickDepositPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "quick_deposit"));
        /**
         * Unit codec: the packet body is empty, and the type id alone triggers the deposit.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, QuickDepositPayload> CODEC =
                StreamCodec.unit(new QuickDepositPayload());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Requests a quick restock from the warehouse. */
    public record QuickRestockPayload() implements CustomPacketPayload {
        public static final Type<QuickRestockPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "quick_restock"));
        /**
         * Unit codec: the packet body is empty, and the type id alone triggers the restock.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, QuickRestockPayload> CODEC =
                StreamCodec.unit(new QuickRestockPayload());
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Sets whether auto-sort is enabled. */
    public record ToggleAutoSortPayload(boolean enabled) implements CustomPacketPayload {
        public static final Type<ToggleAutoSortPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "toggle_auto_sort"));
        /**
         * The wire form is a single boolean byte.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ToggleAutoSortPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, ToggleAutoSortPayload::enabled,
                ToggleAutoSortPayload::new
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // -------------------------------------------------------------------------
    // Warehouse, currency, price, theme and config sync packets
    // -------------------------------------------------------------------------

    public record UpdateWarehousePayload(
            int activeTab,
            int unlockedTabs,
            boolean autoSortEnabled,
            String[] tabNames,
            String[] tabIcons,
            UUID targetUuid,
            String targetName,
            Map<String, String> lockedMap,
            List<ItemStack> items
    ) implements CustomPacketPayload {
        public static final Type<UpdateWarehousePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("galreria", "update_warehouse"));
        /**
         * Layout: activeTab, unlockedTabs, the auto-sort flag, then exactly MAX_TABS_LIMIT
         * name/icon string pairs regardless of unlockedTabs. After those come the target UUID and
         * name, a count-prefixed locked map, and a count-prefixed item list.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, UpdateWarehousePayload> CODEC = new StreamCodec<RegistryFriendlyByteBuf, UpdateWarehousePayload>() {
            @Override
            public UpdateWarehousePayload decode(RegistryFriendlyByteBuf buf) {
                int activeTab = buf.readInt();
                int unlockedTabs = buf.readInt();
                boolean autoSortEnabled = buf.readBoolean();
                // The decoded arrays are always MAX_TABS_LIMIT long and contain no nulls, because
                // the encoder writes empty strings in place of null entries.
                String[] tabNames = new String[ModConfig.MAX_TABS_LIMIT];
                String[] tabIcons = new String[ModConfig.MAX_TABS_LIMIT];
                for (int i = 0; i < ModConfig.MAX_TABS_LIMIT; i++) {
                    tabNames[i] = buf.readUtf();
                    tabIcons[i] = buf.readUtf();
                }
                UUID targetUuid = buf.readUUID();
                String targetName = buf.readUtf();
                int lockedSize = buf.readInt();
                Map<String, String> lockedMap = new HashMap<>();
                for (int i = 0; i < lockedSize; i++) {
                    // Java evaluates arguments left to right, so the first readUtf is the key and
                    // the second the value, matching encode.
                    lockedMap.put(buf.readUtf(), buf.readUtf());
                }
                int size = buf.readInt();
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                }
                return new UpdateWarehousePayload(activeTab, unlockedTabs, autoSortEnabled, tabNames, tabIcons, targetUuid, targetName, lockedMap, items);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, UpdateWarehousePayload msg) {
                buf.writeInt(msg.activeTab);
                buf.writeInt(msg.unlockedTabs);
                buf.writeBoolean(msg.autoSortEnabled);
                // Both arrays need at least MAX_TABS_LIMIT entries. tabIcons as a whole may be
                // null and is then sent as all empty strings, while tabNames itself must be
                // non-null.
                for (int i = 0; i < ModConfig.MAX_TABS_LIMIT; i++) {
                    buf.writeUtf(msg.tabNames[i] != null ? msg.tabNames[i] : "");
                    buf.writeUtf(msg.tabIcons != null && msg.tabIcons[i] != null ? msg.tabIcons[i] : "");
                }
                // targetUuid must be non-null; a null targetName goes out as the empty string.
                buf.writeUUID(msg.targetUuid);
                buf.writeUtf(msg.targetName != null ? msg.targetName : "");
                buf.writeInt(msg.lockedMap.size());
                for (Map.Entry<String, String> entry : msg.lockedMap.entrySet()) {
                    buf.writeUtf(entry.getKey());
                    buf.writeUtf(entry.getValue());
                }
                // Every item is encoded, empty stacks included, so each list index stays the slot
                // index on the client.
                buf.writeInt(msg.items.size());
                for (ItemStack stack : msg.items) {
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
                }
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── Currency Sync S2C ────────────────────────────────────────────────────

    public record SyncCurrencyBalancesPayload(
            List<BalanceEntry> balances
    ) implements CustomPacketPayload {
        public static final Type<SyncCurrencyBalancesPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "sync_currency_balances"));

        /**
         * whBal and invBal are the two totals computed in sendCurrencyBalances; iconItem is an
         * item id string or empty.
         */
        public record BalanceEntry(String groupName, long whBal, long invBal, String iconItem) {}

        public static final StreamCodec<RegistryFriendlyByteBuf, SyncCurrencyBalancesPayload> CODEC =
                new StreamCodec<RegistryFriendlyByteBuf, SyncCurrencyBalancesPayload>() {
            @Override
            public SyncCurrencyBalancesPayload decode(RegistryFriendlyByteBuf buf) {
                int size = buf.readInt();
                List<BalanceEntry> balances = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Constructor arguments are evaluated left to right, so the reads happen in
                    // the same order encode writes: name, two longs, icon.
                    balances.add(new BalanceEntry(buf.readUtf(), buf.readLong(), buf.readLong(), buf.readUtf()));
                }
                return new SyncCurrencyBalancesPayload(balances);
            }
            @Override
            public void encode(RegistryFriendlyByteBuf buf, SyncCurrencyBalancesPayload msg) {
                buf.writeInt(msg.balances.size());
                for (BalanceEntry entry : msg.balances) {
                    buf.writeUtf(entry.groupName);
                    buf.writeLong(entry.whBal);
                    buf.writeLong(entry.invBal);
                    // iconItem must be non-null here, and sendCurrencyBalances always supplies at
                    // least an empty string.
                    buf.writeUtf(entry.iconItem);
                }
            }
        };
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    // ── Average Price Sync S2C ───────────────────────────────────────────────

    public record SyncAveragePricesPayload(
            Map<String, Map<String, Double>> prices
    ) implements CustomPacketPayload {
        public static final Type<SyncAveragePricesPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "sync_average_prices"));
        /**
         * Nested map layout: an outer count, then per outer key its string, an inner count and
         * that many string/double pairs.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncAveragePricesPayload> CODEC =
                new StreamCodec<RegistryFriendlyByteBuf, SyncAveragePricesPayload>() {
            @Override
            public SyncAveragePricesPayload decode(RegistryFriendlyByteBuf buf) {
                int size = buf.readInt();
                Map<String, Map<String, Double>> prices = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    String key = buf.readUtf();
                    int innerSize = buf.readInt();
                    Map<String, Double> innerMap = new HashMap<>();
                    for (int j = 0; j < innerSize; j++) {
                        // The key is read before the value, because put's arguments evaluate left
                        // to right.
                        innerMap.put(buf.readUtf(), buf.readDouble());
                    }
                    prices.put(key, innerMap);
                }
                return new SyncAveragePricesPayload(prices);
            }
            @Override
            public void encode(RegistryFriendlyByteBuf buf, SyncAveragePricesPayload msg) {
                buf.writeInt(msg.prices.size());
                for (Map.Entry<String, Map<String, Double>> entry : msg.prices.entrySet()) {
                    buf.writeUtf(entry.getKey());
                    Map<String, Double> innerMap = entry.getValue();
                    buf.writeInt(innerMap.size());
                    for (Map.Entry<String, Double> innerEntry : innerMap.entrySet()) {
                        buf.writeUtf(innerEntry.getKey());
                        // The Double is unboxed on write, so inner values must be non-null.
                        buf.writeDouble(innerEntry.getValue());
                    }
                }
            }
        };
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record ChangeThemePayload(String themeName) implements CustomPacketPayload {
        public static final Type<ChangeThemePayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "change_theme")
        );
        /**
         * Theme names are capped at 32 characters in both directions.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChangeThemePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(32), ChangeThemePayload::themeName,
                ChangeThemePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncThemePayload(String themeName) implements CustomPacketPayload {
        public static final Type<SyncThemePayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "sync_theme")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncThemePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.stringUtf8(32), SyncThemePayload::themeName,
                SyncThemePayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Components map to ModConfig fields by position, not by name. For example, maxMarketplaces
     * carries maxMarketplacesPerPlayer, and allowAnon carries allowAnonymousAuctions.
     */
    public record SyncConfigPayload(
        int columns, int rows, int maxTabs, String lockMethod, String unlockItem,
        boolean enableCraftingGrid, boolean enableTrashSlot,
        int maxSlotStackSize,
        boolean auctionsEnabled, int minBidIncrement,
        double listingFeePerHour, int maxMarketplaceListingsPerShop, int maxAuctionHouseListings,
        boolean useDefaultCurrencies,
        Map<String, List<DenomEntry>> currencyGroups,
        int maxMarketplaces,
        boolean allowAnon, boolean antiSnipe, int antiSnipeWin, int antiSnipeExt, boolean allowBuyout,
        boolean restrictServerOrders
    ) implements CustomPacketPayload {
        public static final Type<SyncConfigPayload> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("galreria", "sync_config")
        );

        /**
         * The wire copy of one denomination: the item id string and its value as a long.
         */
        public record DenomEntry(String item, long value) {}

        /**
         * Fields are written in a fixed sequence with no tags or names, so the decoder relies
         * purely on position.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncConfigPayload> CODEC = new StreamCodec<RegistryFriendlyByteBuf, SyncConfigPayload>() {
            @Override
            public SyncConfigPayload decode(RegistryFriendlyByteBuf buf) {
                int cols = buf.readInt();
                int rows = buf.readInt();
                int maxTabs = buf.readInt();
                String lockMethod = buf.readUtf();
                String unlockItem = buf.readUtf();
                boolean enableCraftingGrid = buf.readBoolean();
                boolean enableTrashSlot = buf.readBoolean();
                int maxSlotStackSize = buf.readInt();
                boolean auctionsEnabled = buf.readBoolean();
                int minBidIncrement = buf.readInt();
                double listingFeePerHour = buf.readDouble();
                int maxMarketplaceListingsPerShop = buf.readInt();
                int maxAuctionHouseListings = buf.readInt();
                boolean useDefaultCurrencies = buf.readBoolean();
                // Currency groups are count-prefixed, each with its name and a count-prefixed list
                // of denominations.
                int groupsSize = buf.readInt();
                Map<String, List<DenomEntry>> currencyGroups = new HashMap<>();
                for (int i = 0; i < groupsSize; i++) {
                    String groupName = buf.readUtf();
                    int denomsSize = buf.readInt();
                    List<DenomEntry> denoms = new ArrayList<>();
                    for (int j = 0; j < denomsSize; j++) {
                        denoms.add(new DenomEntry(buf.readUtf(), buf.readLong()));
                    }
                    currencyGroups.put(groupName, denoms);
                }
                int maxMarketplaces = buf.readInt();
                boolean allowAnon = buf.readBoolean();
                boolean antiSnipe = buf.readBoolean();
                int antiSnipeWin = buf.readInt();
                int antiSnipeExt = buf.readInt();
                boolean allowBuyout = buf.readBoolean();
                // restrictServerOrders is the final field. When the buffer has no bytes left after
                // allowBuyout, the decoder takes true instead of failing.
                boolean restrictServerOrders = buf.isReadable() ? buf.readBoolean() : true;
                return new SyncConfigPayload(cols, rows, maxTabs, lockMethod, unlockItem, enableCraftingGrid,
                    enableTrashSlot, maxSlotStackSize, auctionsEnabled, minBidIncrement,
                    listingFeePerHour, maxMarketplaceListingsPerShop, maxAuctionHouseListings,
                    useDefaultCurrencies, currencyGroups, maxMarketplaces, allowAnon,
                    antiSnipe, antiSnipeWin, antiSnipeExt, allowBuyout, restrictServerOrders);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, SyncConfigPayload msg) {
                buf.writeInt(msg.columns);
                buf.writeInt(msg.rows);
                buf.writeInt(msg.maxTabs);
                // Null strings go out as empty strings, so the client never sees null for
                // lockMethod or unlockItem.
                buf.writeUtf(msg.lockMethod != null ? msg.lockMethod : "");
                buf.writeUtf(msg.unlockItem != null ? msg.unlockItem : "");
                buf.writeBoolean(msg.enableCraftingGrid);
                buf.writeBoolean(msg.enableTrashSlot);
                buf.writeInt(msg.maxSlotStackSize);
                buf.writeBoolean(msg.auctionsEnabled);
                buf.writeInt(msg.minBidIncrement);
                buf.writeDouble(msg.listingFeePerHour);
                buf.writeInt(msg.maxMarketplaceListingsPerShop);
                buf.writeInt(msg.maxAuctionHouseListings);
                buf.writeBoolean(msg.useDefaultCurrencies);
                // currencyGroups and each of its lists must be non-null, as must every
                // denomination's item string.
                buf.writeInt(msg.currencyGroups.size());
                for (Map.Entry<String, List<DenomEntry>> entry : msg.currencyGroups.entrySet()) {
                    buf.writeUtf(entry.getKey());
                    buf.writeInt(entry.getValue().size());
                    for (DenomEntry denom : entry.getValue()) {
                        buf.writeUtf(denom.item);
                        buf.writeLong(denom.value);
                    }
                }
                buf.writeInt(msg.maxMarketplaces);
                buf.writeBoolean(msg.allowAnon);
                buf.writeBoolean(msg.antiSnipe);
                buf.writeInt(msg.antiSnipeWin);
                buf.writeInt(msg.antiSnipeExt);
                buf.writeBoolean(msg.allowBuyout);
                // Being last, this is the only field that the decoder treats as optional.
                buf.writeBoolean(msg.restrictServerOrders);
            }
        };

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
