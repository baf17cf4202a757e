/*
 * Keeps a floating name label above a chest block by spawning an invisible, gravity-free, small
 * marker armor stand with a translatable custom name, and remembers that stand's UUID so it can be
 * found again. spawnHologram and removeHologram act only on a server level. Spawning is skipped
 * while the remembered stand still exists and is alive. Removal discards the stand and clears the
 * UUID. The UUID is written to and read back from the block's saved tag, so the link persists with
 * the block's data.
 */
package com.galreria.storage.block.entity;

import com.galreria.storage.registry.ModRegistry;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WarehouseChestBlockEntity extends BlockEntity {

    /**
     * UUID of the spawned label stand, saved under the HologramUUID key; it is null until a spawn
     * succeeds and null again after removal.
     */
    private UUID hologramUuid;

    public WarehouseChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.WAREHOUSE_CHEST_ENTITY.get(), pos, state);
    }

    public void spawnHologram() {
        if (this.level == null || this.level.isClientSide)
            return;

        ServerLevel serverLevel = (ServerLevel) this.level;

        // Check if already spawned
        if (hologramUuid != null) {
            Entity existing = serverLevel.getEntity(hologramUuid);
            // A stored UUID whose entity is missing or dead falls through, so a fresh stand is
            // spawned and its UUID replaces the old one.
            if (existing != null && existing.isAlive()) {
                return;
            }
        }

        // Spawn at center of block, slightly above
        double x = worldPosition.getX() + 0.5;
        double y = worldPosition.getY() + 0.9; // +0.9 to be above the chest
        double z = worldPosition.getZ() + 0.5;

        ArmorStand armorStand = new ArmorStand(serverLevel, x, y, z);
        armorStand.setCustomName(Component.translatable("galreria.hologram.warehouse"));
        armorStand.setCustomNameVisible(true);
        armorStand.setInvisible(true);
        armorStand.setNoGravity(true);
        // Small and marker are bits in one shared client-flags byte, so each is applied by a
        // read-modify-write that keeps the other bits.
        setArmorStandFlag(armorStand, ArmorStand.CLIENT_FLAG_SMALL, true);
        setArmorStandFlag(armorStand, ArmorStand.CLIENT_FLAG_MARKER, true); // No hitbox

        // The UUID is stored, and the block marked changed for saving, only if the level accepted
        // the entity; if the add is rejected, the previous value stays.
        if (serverLevel.addFreshEntity(armorStand)) {
            this.hologramUuid = armorStand.getUUID();
            this.setChanged();
        }
    }

    /**
     * Sets or clears one bit mask in the client-flags byte; for example, with byte 0b0001 and flag
     * 0b1000, setting gives 0b1001 and clearing then returns 0b0001.
     */
    private void setArmorStandFlag(ArmorStand stand, int flag, boolean val) {
        byte b = stand.getEntityData().get(ArmorStand.DATA_CLIENT_FLAGS);
        if (val) {
            b |= flag;
        } else {
            b &= ~flag;
        }
        stand.getEntityData().set(ArmorStand.DATA_CLIENT_FLAGS, b);
    }

    public void removeHologram() {
        if (this.level == null || this.level.isClientSide)
            return;
        if (this.hologramUuid == null)
            return;

        ServerLevel serverLevel = (ServerLevel) this.level;
        // If the stand is not currently loaded, getEntity returns null and nothing is discarded,
        // but the UUID is still cleared below.
        Entity existing = serverLevel.getEntity(this.hologramUuid);
        if (existing != null) {
            existing.discard();
        }
        this.hologramUuid = null;
        this.setChanged();
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Without the key, the field keeps its current value rather than being reset to null.
        if (tag.hasUUID("HologramUUID")) {
            this.hologramUuid = tag.getUUID("HologramUUID");
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // A null UUID writes no key, which loadAdditional then reads as having no stand.
        if (this.hologramUuid != null) {
            tag.putUUID("HologramUUID", this.hologramUuid);
        }
    }
}
