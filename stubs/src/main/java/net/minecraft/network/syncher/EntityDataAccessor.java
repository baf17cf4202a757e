// Host stand-in (Minecraft, part B1): the key of one synched entity data value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
