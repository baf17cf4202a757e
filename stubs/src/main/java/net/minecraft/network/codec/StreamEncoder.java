// Host stand-in (Minecraft, part A - core): writes a value to a buffer.
package net.minecraft.network.codec;

public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
