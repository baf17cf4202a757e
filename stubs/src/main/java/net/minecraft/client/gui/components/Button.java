// Host stand-in (Minecraft client): a push button built with Button.builder, pressed by a left click.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Plain fills stand in for vanilla's button sprites.
        guiGraphics.fill(x, y, x + width, y + height, active && (isHovered || isFocused()) ? 0xFFFFFFFF : 0xFF000000);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1,
                !active ? 0xFF2C2C2C : isHovered ? 0xFF7A84B8 : 0xFF6C6C6C);
        Font font = Minecraft.getInstance().font;
        int color = active ? 0xFFFFFF : 0xA0A0A0;
        int textY = y + (height - 8) / 2;
        // Text too wide for the button is clipped here; vanilla scrolls it back and forth instead.
        guiGraphics.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        guiGraphics.drawCenteredString(font, getMessage(), x + width / 2, textY, color);
        guiGraphics.disableScissor();
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            Button button = new Button(x, y, width, height, message, onPress);
            button.setTooltip(tooltip);
            return button;
        }
    }
}
