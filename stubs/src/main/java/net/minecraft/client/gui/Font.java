// Host stand-in (Minecraft client): a fixed monospace font, 6 px per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int width(String text) {
        String plain = text.replaceAll("\u00a7.", "");
        return 6 * plain.codePointCount(0, plain.length());
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
