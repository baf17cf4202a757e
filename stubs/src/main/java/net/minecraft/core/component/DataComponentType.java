// Host stand-in (Minecraft): the type of one item stack component, with its network codec.
package net.minecraft.core.component;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            // Throws without a stream codec, whereas the game's builder derives one from the
            // persistent codec, a setting this stub does not have.
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec = Objects.requireNonNull(streamCodec, "stream codec");
            return new DataComponentType<>() {
                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                    return codec;
                }

                @Override
                public String toString() {
                    return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
                }
            };
        }
    }
}
