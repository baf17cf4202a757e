// Host stand-in (Minecraft client): GUI drawing onto a BufferedImage in GUI pixels (fills, text, item squares, placeholder textures, scissor, pose).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Coordinates are GUI pixels, transformed by the pose; each GUI pixel covers scale x scale image
 * pixels. Text is a monospace AWT font, 6 GUI px per character, its top at y; § colour codes apply.
 */
public class GuiGraphics {
    private static final int[] FORMAT_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final int scale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int scale) {
        this.image = image;
        this.scale = scale;
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int x1 = pixelX(Math.min(minX, maxX));
        int y1 = pixelY(Math.min(minY, maxY));
        graphics.setColor(new Color(color, true));
        graphics.fillRect(x1, y1, pixelX(Math.max(minX, maxX)) - x1, pixelY(Math.max(minY, maxY)) - y1);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (dropShadow) {
            drawRun(text, x + 1, y + 1, color, true);
        }
        return drawRun(text, x, y, color, false) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** A square coloured by the item id, labelled with the id's initials (diamond_sword: DS) or first three letters. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        int rgb = Color.HSBtoRGB(((id.toString().hashCode() * 0x9E3779B9) >>> 16) / 65536.0f, 0.55f, 0.8f) & 0xFFFFFF;
        fill(x, y, x + 16, y + 16, stack.getEnchantments().isEmpty() ? 0xFF202020 : 0xFFC060FF);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        String path = id.getPath();
        String label = path.contains("_") ? path.replaceAll("([^_])[^_]*_*", "$1").toUpperCase()
                : path.substring(0, 1).toUpperCase() + path.substring(1, Math.min(3, path.length()));
        label = label.substring(0, Math.min(3, label.length()));
        int luminance = ((rgb >> 16 & 0xFF) * 3 + (rgb >> 8 & 0xFF) * 6 + (rgb & 0xFF)) / 10;
        float start = x + (16 - 5 * label.length()) / 2.0f;
        for (int i = 0; i < label.length(); i++) {
            drawGlyph(label.substring(i, i + 1), start + i * 5, y + 10, 8.0f, luminance > 140 ? 0xFF000000 : 0xFFFFFFFF);
        }
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    /**
     * Only the stack count is drawn here; vanilla also draws the durability bar and the cooldown
     * overlay.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
        }
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.width(line));
        }
        int height = lines.size() == 1 ? 8 : lines.size() * 10;
        int x = mouseX + 12;
        if (x + width + 4 > image.getWidth() / scale) {
            x = Math.max(4, mouseX - 16 - width);
        }
        int y = Math.max(4, Math.min(mouseY - 12, image.getHeight() / scale - height - 4));
        fill(x - 4, y - 4, x + width + 4, y + height + 4, 0xF0100010);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0x505000FF);
        fill(x - 2, y - 2, x + width + 2, y + height + 2, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, y + (i == 0 ? 0 : 2 + i * 10), 0xFFFFFFFF, true);
        }
    }

    /** Textures are not loaded: a blank grey rectangle stands in for the blitted part. */
    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        fill(x, y, x + uWidth, y + vHeight, 0xFF8B8B8B);
    }

    /**
     * This overload likewise fills grey and ignores the texture, UV offsets and texture size,
     * where vanilla draws that region of the texture.
     */
    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, 0xFF8B8B8B);
    }

    /** One clip rectangle at a time (nothing here nests them). */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        graphics.setClip(new Rectangle(pixelX(minX), pixelY(minY),
                Math.max(0, pixelX(maxX) - pixelX(minX)), Math.max(0, pixelY(maxY) - pixelY(minY))));
    }

    /**
     * This clears all clipping; vanilla pops its scissor stack and goes back to any outer scissor.
     */
    public void disableScissor() {
        graphics.setClip(null);
    }

    private int drawRun(String text, int x, int y, int baseColor, boolean shadow) {
        int color = baseColor;
        for (int i = 0; i < text.length(); ) {
            int next = text.offsetByCodePoints(i, 1);
            if (text.charAt(i) == '\u00a7' && next < text.length()) {
                int code = Character.digit(text.charAt(next), 16);
                // Any non-hex code, including style codes such as §l and unknown codes, resets to
                // the base colour here; vanilla keeps the colour for a style code and applies the
                // style, and ignores an unknown code.
                color = code < 0 ? baseColor : (baseColor & 0xFF000000) | FORMAT_COLORS[code];
                next++;
            } else {
                drawGlyph(text.substring(i, next), x, y + 7, 9.5f,
                        shadow ? (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2) : color);
                x += 6;
            }
            i = next;
        }
        return x;
    }

    private void drawGlyph(String glyph, float x, float baselineY, float size, int color) {
        PoseStack.Pose p = pose.last();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN,
                Math.max(1, Math.round(size * p.scaleY() * scale))));
        graphics.setColor(new Color(color, true));
        graphics.drawString(glyph, p.transformX(x) * scale, p.transformY(baselineY) * scale);
    }

    private int pixelX(float x) {
        return Math.round(pose.last().transformX(x) * scale);
    }

    private int pixelY(float y) {
        return Math.round(pose.last().transformY(y) * scale);
    }
}
