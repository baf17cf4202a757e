package com.galreria.storage.client;

import com.galreria.storage.network.ModPackets;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client's copy of the player's currency balances per group, in the server's config order.
 */
public class ClientCurrencyCache {
    private static final Map<String, Entry> BALANCES = new LinkedHashMap<>();

    public static class Entry {
        public final long warehouse;
        public final long inventory;
        public final String iconItem;

        public Entry(long warehouse, long inventory, String iconItem) {
            this.warehouse = warehouse;
            this.inventory = inventory;
            this.iconItem = iconItem;
        }

        public long total() {
            return warehouse + inventory;
        }
    }

    public static Map<String, Entry> getBalances() {
        return BALANCES;
    }

    /** Replaces every balance with the ones in the payload. */
    public static void update(ModPackets.SyncCurrencyBalancesPayload payload) {
        BALANCES.clear();
        for (ModPackets.SyncCurrencyBalancesPayload.BalanceEntry entry : payload.balances()) {
            BALANCES.put(entry.groupName(), new Entry(entry.whBal(), entry.invBal(), entry.iconItem()));
        }
    }
}
