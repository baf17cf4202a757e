package com.galreria.storage.api;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * The warehouse API offered to other mods through GalreRiaMod.getAPI().
 */
public interface IWarehouseAPI {

    /** Locks one slot of a tab with a reason shown to the player; locked slots refuse clicks. */
    void lockSlot(UUID playerUuid, int tabIndex, int slotIndex, String lockReason);

    /** Removes the lock from one slot. */
    void unlockSlot(UUID playerUuid, int tabIndex, int slotIndex);

    /** Whether the slot of that tab is locked. */
    boolean isSlotLocked(UUID playerUuid, int tabIndex, int slotIndex);

    /** Every lock of the player as "tab:slot" -> reason. */
    Map<String, String> getLockedSlots(UUID playerUuid);

    /** Stores the stack in the player's warehouse; returns tab * 1000 + slot, or -1 if it did not fit. */
    int depositItemToWarehouse(ServerPlayer player, ItemStack stack);

    /** Total value of a currency group held in the player's unlocked tabs. */
    long countCurrency(UUID playerUuid, String groupName);

    /** Pays the amount from the warehouse, returning change as coins; false (and nothing changed) if it cannot. */
    boolean spendCurrency(UUID playerUuid, String groupName, long amount);

    /** Adds the amount to the warehouse as coins, largest denomination first; false (and nothing changed) if they do not fit. */
    boolean giveCurrency(UUID playerUuid, String groupName, long amount);

    /** Regroups coins into larger ones (COMPACT) or breaks one coin into smaller ones (EXPAND). */
    void convertCurrency(UUID playerUuid, String groupName, ConversionDirection direction);

    /** The stack stored in one slot of a tab. */
    ItemStack getItemInSlot(UUID playerUuid, int tabIndex, int slotIndex);

    /** Replaces the stack in one slot of a tab and refreshes open views of that warehouse. */
    void setItemInSlot(UUID playerUuid, int tabIndex, int slotIndex, ItemStack stack);

    /** Reloads every open menu showing this player's warehouse from storage. */
    void syncOpenMenusForPlayer(UUID playerUuid);

    enum ConversionDirection {
        COMPACT,
        EXPAND
    }
}
