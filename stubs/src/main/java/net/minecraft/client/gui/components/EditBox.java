// Host stand-in (Minecraft client): a one-line text field with a cursor, typing, deleting and cursor keys.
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
    private int cursorPos;
    private int displayPos;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        scrollToCursor();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            cursorPos = Math.min(cursorPos, length);
            scrollToCursor();
        }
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

    public boolean isVisible() {
        return visible;
    }

    /** A click inside the field focuses it and puts the cursor at the clicked character. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        cursorPos = displayPos + font.plainSubstrByWidth(shown, Math.max(0, offset + 3)).length();
    }

    /** GLFW keys: 259 Backspace, 261 Delete, 262 Right, 263 Left, 268 Home, 269 End. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) {
            return false;
        }
        switch (keyCode) {
            case 259 -> {
                if (cursorPos > 0) {
                    value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
                    cursorPos--;
                }
            }
            case 261 -> {
                if (cursorPos < value.length()) {
                    value = value.substring(0, cursorPos) + value.substring(cursorPos + 1);
                }
            }
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);
            case 268 -> cursorPos = 0;
            case 269 -> cursorPos = value.length();
            default -> {
                return false;
            }
        }
        scrollToCursor();
        return true;
    }

    /** Inserts an allowed chat character (not §, not a control character) while there is room. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused()) {
            return false;
        }
        if (codePoint == '\u00a7' || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            value = value.substring(0, cursorPos) + codePoint + value.substring(cursorPos);
            cursorPos++;
            scrollToCursor();
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        if (bordered) {
            guiGraphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x;
        int textY = bordered ? y + (height - 8) / 2 : y;
        scrollToCursor();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        guiGraphics.drawString(font, shown, textX, textY, textColor, true);
        if (isFocused()) {
            int cursorX = textX + font.width(value.substring(displayPos, cursorPos));
            if (cursorPos < value.length()) {
                guiGraphics.fill(cursorX, textY - 1, cursorX + 1, textY + 1 + font.lineHeight, 0xFFD0D0D0);
            } else {
                guiGraphics.drawString(font, "_", cursorX, textY, textColor, true);
            }
        }
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    private void scrollToCursor() {
        displayPos = Math.min(displayPos, cursorPos);
        while (displayPos < cursorPos && font.width(value.substring(displayPos, cursorPos)) > innerWidth()) {
            displayPos++;
        }
    }
}
