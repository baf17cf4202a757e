// Host stand-in (Minecraft, part A - core): chat text, literal or translated through the language files.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The plain text: translations resolved, arguments filled in, siblings appended. */
    String getString();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent empty() {
        return MutableComponent.literalOf("");
    }

    static MutableComponent literal(String text) {
        return MutableComponent.literalOf(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.translatableOf(key, new Object[0]);
    }

    /** Arguments that are Components stay components; any other argument is kept as its String.valueOf text. */
    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatableOf(key, args);
    }
}
