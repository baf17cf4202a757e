// Host stand-in (Minecraft, part A - core): the byte form of chat components (e.g. custom item names).
package net.minecraft.network.chat;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
    /**
     * Wire layout: a boolean "translatable"; then the literal text, or the key, an argument count and
     * each argument (a boolean "is component", then the component or the string); then a sibling
     * count and each sibling the same way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public Component decode(RegistryFriendlyByteBuf buf) {
            return read(buf);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, Component value) {
            write(buf, value);
        }
    };

    private static void write(RegistryFriendlyByteBuf buf, Component component) {
        if (!(component instanceof MutableComponent mutable)) {
            throw new IllegalArgumentException("Unsupported component " + component.getClass().getName());
        }
        boolean translatable = mutable.translationKey() != null;
        buf.writeBoolean(translatable);
        if (translatable) {
            buf.writeUtf(mutable.translationKey());
            Object[] args = mutable.arguments();
            buf.writeVarInt(args.length);
            for (Object arg : args) {
                buf.writeBoolean(arg instanceof Component);
                if (arg instanceof Component c) {
                    write(buf, c);
                } else {
                    buf.writeUtf((String) arg);
                }
            }
        } else {
            buf.writeUtf(mutable.literalText());
        }
        buf.writeVarInt(mutable.getSiblings().size());
        for (Component sibling : mutable.getSiblings()) {
            write(buf, sibling);
        }
    }

    private static MutableComponent read(RegistryFriendlyByteBuf buf) {
        MutableComponent component;
        if (buf.readBoolean()) {
            String key = buf.readUtf();
            Object[] args = new Object[buf.readVarInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = buf.readBoolean() ? read(buf) : buf.readUtf();
            }
            component = Component.translatable(key, args);
        } else {
            component = Component.literal(buf.readUtf());
        }
        int siblings = buf.readVarInt();
        for (int i = 0; i < siblings; i++) {
            component.append(read(buf));
        }
        return component;
    }
}
