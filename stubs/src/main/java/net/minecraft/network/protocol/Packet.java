// Host stand-in (Minecraft): a game packet; T is the listener type that handles it.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
