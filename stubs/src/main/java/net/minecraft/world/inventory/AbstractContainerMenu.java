// Host stand-in (Minecraft): a menu of slots with the game's click, shift-click and remote-sync logic.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    /** What the remote side was last sent for each slot; null = unknown. */
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        // Vanilla sends the full contents at once here, but this only marks every slot and the
        // cursor as unknown, so the next broadcastChanges sends them all, one slot change each.
        this.synchronizer = synchronizer;
        Collections.fill(remoteSlots, null);
        remoteCarried = null;
    }

    /**
     * Unlike vanilla, there are no data slots to sync and no slot listeners to tell.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem(), remote = remoteSlots.get(i);
            if (remote == null || !ItemStack.matches(remote, stack)) {
                remoteSlots.set(i, stack = stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, stack);
                }
            }
        }
        if (remoteCarried == null || !ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendSlotChange(this, -1, remoteCarried);
            }
        }
    }

    public int incrementStateId() {
        return stateId = stateId + 1 & 32767;
    }

    /** Slot -999 (outside) drops the carried stack, or one of it with the right button. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Vanilla's drag (QUICK_CRAFT), CLONE and PICKUP_ALL clicks have no case here.
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == -999) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) {
                        setCarried(ItemStack.EMPTY);
                    }
                }
            } else if (slotId >= 0) {
                Slot slot = slots.get(slotId);
                if (clickType == ClickType.PICKUP) {
                    pickup(slot, button, player);
                } else if (slot.mayPickup(player)) {
                    // Again while the slot holds the item just moved (a refilled crafting result).
                    ItemStack moved = quickMoveStack(player, slotId);
                    while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                        moved = quickMoveStack(player, slotId);
                    }
                }
            }
        } else if (clickType == ClickType.SWAP && button >= 0 && button < 9 && slotId >= 0) {
            swap(slots.get(slotId), player.getInventory(), button, player);
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            slot.tryRemove(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player).ifPresent(taken -> {
                slot.onTake(player, taken);
                player.drop(taken, true);
            });
        }
    }

    /**
     * Vanilla first lets the carried and slot items handle the click themselves, as bundles do;
     * here the plain take, place, merge and swap rules always apply.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack slotStack = slot.getItem(), held = carried;
        int count = button == 0 ? held.getCount() : 1;
        if (slotStack.isEmpty()) {
            if (!held.isEmpty()) {
                setCarried(slot.safeInsert(held, count));
            }
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                slot.tryRemove(button == 0 ? slotStack.getCount() : (slotStack.getCount() + 1) / 2, Integer.MAX_VALUE, player)
                        .ifPresent(taken -> {
                            setCarried(taken);
                            slot.onTake(player, taken);
                        });
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(slotStack, held)) {
                    setCarried(slot.safeInsert(held, count));
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    setCarried(slotStack);
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(slotStack, held)) {
                slot.tryRemove(slotStack.getCount(), held.getMaxStackSize() - held.getCount(), player).ifPresent(taken -> {
                    held.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    private void swap(Slot slot, Inventory inventory, int hotbarSlot, Player player) {
        ItemStack invStack = inventory.getItem(hotbarSlot), slotStack = slot.getItem();
        if (invStack.isEmpty()) {
            if (!slotStack.isEmpty() && slot.mayPickup(player)) {
                inventory.setItem(hotbarSlot, slotStack);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, slotStack);
            }
        } else if ((slotStack.isEmpty() || slot.mayPickup(player)) && slot.mayPlace(invStack)) {
            int max = slot.getMaxStackSize(invStack);
            if (invStack.getCount() > max) {
                slot.setByPlayer(invStack.split(max));
                if (!slotStack.isEmpty()) {
                    slot.onTake(player, slotStack);
                    if (!inventory.add(slotStack)) {
                        player.drop(slotStack, true);
                    }
                }
            } else {
                inventory.setItem(hotbarSlot, slotStack.isEmpty() ? ItemStack.EMPTY : slotStack);
                slot.setByPlayer(invStack);
                if (!slotStack.isEmpty()) {
                    slot.onTake(player, slotStack);
                }
            }
        }
    }

    /** The server player gets back a stack still carried on the cursor. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            ItemStack back = carried;
            setCarried(ItemStack.EMPTY);
            if (!player.getInventory().add(back)) {
                player.drop(back, false);
            }
        }
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public void setItem(int slotId, int stateId, ItemStack stack) {
        getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** Merges onto equal stacks (not asking mayPlace, as the game does), then fills an empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = stack.isStackable() ? 0 : 1; pass < 2; pass++) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && i >= start && i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack current = slot.getItem();
                if (pass == 1 && current.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    return true;
                }
                int count = Math.min(stack.getCount(), slot.getMaxStackSize(current) - current.getCount());
                if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(stack, current) && count > 0) {
                    stack.shrink(count);
                    current.grow(count);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        return moved;
    }
}
