// Host stand-in (Minecraft, part B1): something that owns synched entity data.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
