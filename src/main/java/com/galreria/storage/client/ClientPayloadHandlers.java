/*
 * Registers the client's receivers for six server payloads. Warehouse contents and global search
 * results are written into the warehouse menu the player has open, and are dropped when none is
 * open. Currency balances and average prices go to their static caches. The theme goes to
 * WarehouseTheme.activeTheme and, if a menu is open, to that menu. The config sync overwrites the
 * fields of the client's ModConfig instance, rebuilding its currency groups. register must run on
 * the client before these payloads arrive.
 */
package com.galreria.storage.client;

import com.galreria.storage.config.ModConfig;
import com.galreria.storage.inventory.WarehouseMenu;
import com.galreria.storage.network.ModPackets;
import com.galreria.storage.network.ModPackets.SyncConfigPayload;
import com.galreria.storage.platform.Platform;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side receivers of the server-to-client payloads. Registered on the client only.
 */
public class ClientPayloadHandlers {

    public static void register() {
        Platform.get().registerClientReceiver(ModPackets.UpdateWarehousePayload.TYPE,
                ModPackets.UpdateWarehousePayload.CODEC, (payload, player) -> {
                    // A payload that arrives after the player closed the warehouse, or while
                    // another container is open, is ignored.
                    WarehouseMenu menu = openWarehouseMenu();
                    if (menu == null) return;
                    menu.activeTab = payload.activeTab();
                    menu.unlockedTabs = payload.unlockedTabs();
                    menu.autoSortEnabled = payload.autoSortEnabled();
                    // Copies only as many entries as both arrays hold: a longer payload array is
                    // cut short, and with a shorter one the menu's remaining entries keep their
                    // previous values.
                    System.arraycopy(payload.tabNames(), 0, menu.tabNames, 0,
                            Math.min(payload.tabNames().length, menu.tabNames.length));
                    System.arraycopy(payload.tabIcons(), 0, menu.tabIcons, 0,
                            Math.min(payload.tabIcons().length, menu.tabIcons.length));
                    menu.clientLockedSlots.clear();
                    menu.clientLockedSlots.putAll(payload.lockedMap());
                    List<ItemStack> items = payload.items();
                    // Bounded by the menu's warehouse slot count, so 60 items sent to a 54-slot
                    // menu fill indices 0 to 53 and the rest are dropped. The client list gets a
                    // copy, while the slot gets the payload's own stack.
                    for (int i = 0; i < Math.min(items.size(), menu.totalWarehouseSlots); i++) {
                        menu.clientWarehouseItems.set(i, items.get(i).copy());
                        menu.getSlot(i).set(items.get(i));
                    }
                    // The theme is synced before the client menu exists, so a freshly opened menu
                    // takes it from the active theme here.
                    menu.theme = WarehouseTheme.activeTheme.name();
                });

        Platform.get().registerClientReceiver(ModPackets.SyncGlobalSearchPayload.TYPE,
                ModPackets.SyncGlobalSearchPayload.CODEC, (payload, player) -> {
                    WarehouseMenu menu = openWarehouseMenu();
                    if (menu == null) return;
                    // Replaces rather than merges, so the list holds only the latest search
                    // results.
                    menu.clientGlobalItems.clear();
                    menu.clientGlobalItems.addAll(payload.entries());
                });

        Platform.get().registerClientReceiver(ModPackets.SyncCurrencyBalancesPayload.TYPE,
                ModPackets.SyncCurrencyBalancesPayload.CODEC, (payload, player) -> ClientCurrencyCache.update(payload));

        Platform.get().registerClientReceiver(ModPackets.SyncAveragePricesPayload.TYPE,
                ModPackets.SyncAveragePricesPayload.CODEC, (payload, player) -> ClientAveragePriceCache.update(payload));

        Platform.get().registerClientReceiver(ModPackets.SyncThemePayload.TYPE,
                ModPackets.SyncThemePayload.CODEC, (payload, player) -> {
                    // Set even when no menu is open, so the next UpdateWarehousePayload hands the
                    // theme to the newly opened menu.
                    WarehouseTheme.activeTheme = WarehouseTheme.byName(payload.themeName());
                    WarehouseMenu menu = openWarehouseMenu();
                    if (menu != null) {
                        menu.theme = WarehouseTheme.activeTheme.name();
                    }
                });

        Platform.get().registerClientReceiver(SyncConfigPayload.TYPE, SyncConfigPayload.CODEC,
                (payload, player) -> applyConfig(payload));
    }

    private static WarehouseMenu openWarehouseMenu() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Null when there is no local player, such as before joining a world, or when the open
        // container is not a warehouse menu.
        return player != null && player.containerMenu instanceof WarehouseMenu menu ? menu : null;
    }

    /**
     * Copies the server's values into the client's config. The payload's group order is not kept
     * on the wire, so groups already known keep their place and new ones follow.
     */
    private static void applyConfig(SyncConfigPayload payload) {
        ModConfig config = ModConfig.get();
        config.columns = payload.columns();
        config.rows = payload.rows();
        config.maxTabs = payload.maxTabs();
        config.lockMethod = payload.lockMethod();
        config.unlockItem = payload.unlockItem();
        config.enableCraftingGrid = payload.enableCraftingGrid();
        config.enableTrashSlot = payload.enableTrashSlot();
        config.maxSlotStackSize = payload.maxSlotStackSize();
        config.auctionsEnabled = payload.auctionsEnabled();
        config.minBidIncrement = payload.minBidIncrement();
        config.listingFeePerHour = payload.listingFeePerHour();
        config.maxMarketplaceListingsPerShop = payload.maxMarketplaceListingsPerShop();
        config.maxAuctionHouseListings = payload.maxAuctionHouseListings();
        config.useDefaultCurrencies = payload.useDefaultCurrencies();
        config.maxMarketplacesPerPlayer = payload.maxMarketplaces();
        config.allowAnonymousAuctions = payload.allowAnon();
        config.antiSnipeEnabled = payload.antiSnipe();
        config.antiSnipeWindowSeconds = payload.antiSnipeWin();
        config.antiSnipeExtendSeconds = payload.antiSnipeExt();
        config.allowAuctionBuyout = payload.allowBuyout();
        config.restrictServerOrdersFromBrowse = payload.restrictServerOrders();

        // Two passes keep the order. The first takes the groups the client already had, in their
        // old order and only if the payload still has them. The second appends payload groups not
        // yet placed. With an old order of c, m and a payload holding e, c and m, the result is c,
        // m, e. A group the payload lacks is dropped.
        Map<String, ModConfig.CurrencyGroup> groups = new LinkedHashMap<>();
        for (String name : config.currencyGroups.keySet()) {
            if (payload.currencyGroups().containsKey(name)) {
                groups.put(name, toGroup(payload.currencyGroups().get(name)));
            }
        }
        for (Map.Entry<String, List<SyncConfigPayload.DenomEntry>> entry : payload.currencyGroups().entrySet()) {
            if (!groups.containsKey(entry.getKey())) {
                groups.put(entry.getKey(), toGroup(entry.getValue()));
            }
        }
        // The field gets a new map rather than being edited in place.
        config.currencyGroups = groups;
    }

    /**
     * Denominations keep the order of the payload's list, and each gets its item id and value
     * unchanged.
     */
    private static ModConfig.CurrencyGroup toGroup(List<SyncConfigPayload.DenomEntry> denoms) {
        ModConfig.CurrencyGroup group = new ModConfig.CurrencyGroup();
        for (SyncConfigPayload.DenomEntry denom : denoms) {
            group.denominations.add(new ModConfig.CurrencyDenomination(denom.item(), denom.value()));
        }
        return group;
    }
}
