package com.galreria.storage.client;

import com.galreria.storage.network.ModPackets;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Average prices received from the server: item registry id -> (currency group -> price), the
 * shape GalreRiaMod.averagePriceProvider supplies.
 */
public class ClientAveragePriceCache {
    private static final Map<String, Map<String, Double>> PRICES = new HashMap<>();

    /** Replaces every price with the ones in the payload. */
    public static void update(ModPackets.SyncAveragePricesPayload payload) {
        PRICES.clear();
        PRICES.putAll(payload.prices());
    }

    /** Adds one line per currency group (sorted by name) that has a price for the stack's item. */
    public static void appendAveragePriceTooltip(ItemStack stack, List<Component> tooltip) {
        if (stack.isEmpty()) return;
        Map<String, Double> byGroup = PRICES.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        if (byGroup == null) return;
        for (Map.Entry<String, Double> entry : new TreeMap<>(byGroup).entrySet()) {
            String price = String.format(Locale.ROOT, "%,.2f", entry.getValue());
            tooltip.add(Component.translatable("galreria.gui.avg_price", entry.getKey().toUpperCase(), price));
        }
    }
}
