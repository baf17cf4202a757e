// Host stand-in (Minecraft client): a one-line text field; typing appends, Backspace deletes, the text's end stays in view.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        setValue(value);
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    /** GLFW 259 is Backspace. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only deletion at the end of the text is handled; vanilla also moves a cursor, selects,
        // deletes forward and copies or pastes.
        if (!visible || !isFocused() || keyCode != 259) {
            return false;
        }
        value = value.isEmpty() ? value : value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint == '\u00a7' || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            value += codePoint;
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            guiGraphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        }
        // The cursor is a steady trailing underscore here; vanilla blinks it at the cursor
        // position.
        String shown = isFocused() ? value + "_" : value;
        while (font.width(shown) > (bordered ? width - 8 : width)) {
            shown = shown.substring(1);
        }
        guiGraphics.drawString(font, shown, bordered ? x + 4 : x, bordered ? y + (height - 8) / 2 : y, textColor, true);
    }
}
