// Host stand-in (Minecraft): the key of one synched entity data value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
