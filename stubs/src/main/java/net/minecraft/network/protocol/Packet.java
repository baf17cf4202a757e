// Host stand-in (Minecraft, part C2): a game packet; T is the listener type that handles it.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
