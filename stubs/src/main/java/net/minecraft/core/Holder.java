// Host stand-in (Minecraft): a registered value together with its id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    /** The id as text, e.g. "minecraft:sharpness". */
    String getRegisteredName();

    /** A value bound to its registry id. Holders are compared by identity: one per registered value. */
    class Reference<T> implements Holder<T> {
        private final ResourceLocation id;
        private final T value;

        public Reference(ResourceLocation id, T value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public String getRegisteredName() {
            return id.toString();
        }
    }
}
