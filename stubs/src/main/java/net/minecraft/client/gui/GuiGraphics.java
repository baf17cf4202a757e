// Host stand-in (Minecraft client): GUI drawing onto a BufferedImage in GUI pixels (fills, text, item squares, placeholder textures, scissor, pose).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Coordinates are GUI pixels; each GUI pixel covers pixelScale x pixelScale image pixels. The pose
 * transforms every draw; the scissor rectangle is transformed by the pose in force when it is set.
 * Text is a monospace AWT font, one character per 6 GUI px, its top at y and baseline at y + 7.
 */
public class GuiGraphics {
    private static final int[] FORMAT_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final BufferedImage image;
    private final Graphics2D graphics;
    private final int pixelScale;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final Map<Integer, java.awt.Font> awtFonts = new HashMap<>();

    /** One image pixel per GUI pixel. */
    public GuiGraphics(BufferedImage image) {
        this(image, 1);
    }

    public GuiGraphics(BufferedImage image, int pixelScale) {
        this.image = image;
        this.pixelScale = pixelScale;
        this.graphics = image.createGraphics();
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() {
        return image.getWidth() / pixelScale;
    }

    public int guiHeight() {
        return image.getHeight() / pixelScale;
    }

    public PoseStack pose() {
        return pose;
    }

    /** Fills the rectangle with an ARGB colour, alpha blended; colours with alpha 0 draw nothing. */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        if (minX > maxX) {
            int t = minX;
            minX = maxX;
            maxX = t;
        }
        if (minY > maxY) {
            int t = minY;
            minY = maxY;
            maxY = t;
        }
        int x1 = pixelX(minX);
        int y1 = pixelY(minY);
        int x2 = pixelX(maxX);
        int y2 = pixelY(maxY);
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        graphics.setColor(new Color(color, true));
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (dropShadow) {
            drawRun(text, x + 1, y + 1, color, true);
        }
        int end = drawRun(text, x, y, color, false);
        return dropShadow ? end + 1 : end;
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

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        float hue = ((id.toString().hashCode() * 0x9E3779B9) >>> 16) / 65536.0f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.8f) & 0xFFFFFF;
        int border = stack.getEnchantments().isEmpty() ? 0xFF202020 : 0xFFC060FF;
        fill(x, y, x + 16, y + 16, border);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
        int luminance = ((rgb >> 16 & 0xFF) * 3 + (rgb >> 8 & 0xFF) * 6 + (rgb & 0xFF)) / 10;
        drawLabel(itemLabel(id.getPath()), x, y, luminance > 140 ? 0xFF000000 : 0xFFFFFFFF);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    /** Draws the stack size at the bottom right of the item when it is not 1. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty() || stack.getCount() == 1) {
            return;
        }
        String count = String.valueOf(stack.getCount());
        drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
    }

    /** Draws the lines in a dark box beside the mouse, moved to stay on the screen. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.width(line));
        }
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > guiWidth()) {
            x = Math.max(4, mouseX - 16 - width);
        }
        if (y + height + 4 > guiHeight()) {
            y = guiHeight() - height - 4;
        }
        y = Math.max(4, y);
        fill(x - 4, y - 4, x + width + 4, y + height + 4, 0xF0100010);
        int borderTop = 0x505000FF;
        int borderBottom = 0x5028007F;
        fill(x - 3, y - 3, x + width + 3, y - 2, borderTop);
        fill(x - 3, y + height + 2, x + width + 3, y + height + 3, borderBottom);
        fill(x - 3, y - 2, x - 2, y + height + 2, borderTop);
        fill(x + width + 2, y - 2, x + width + 3, y + height + 2, borderTop);
        int lineY = y;
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i), x, lineY, 0xFFFFFFFF, true);
            lineY += i == 0 ? 12 : 10;
        }
    }

    /** Textures are not loaded: a blank grey rectangle stands in for the blitted part. */
    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        placeholder(x, y, uWidth, vHeight);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height,
            int textureWidth, int textureHeight) {
        placeholder(x, y, width, height);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Rectangle rect = new Rectangle(pixelX(minX), pixelY(minY),
                Math.max(0, pixelX(maxX) - pixelX(minX)), Math.max(0, pixelY(maxY) - pixelY(minY)));
        if (!scissors.isEmpty()) {
            rect = rect.intersection(scissors.peek());
            if (rect.isEmpty()) {
                rect = new Rectangle(0, 0, 0, 0);
            }
        }
        scissors.push(rect);
        graphics.setClip(rect);
    }

    public void disableScissor() {
        scissors.pop();
        graphics.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    private void placeholder(int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0xFF8B8B8B);
    }

    /** Draws one line of text with § colour codes; returns the x after the last character. */
    private int drawRun(String text, int x, int y, int baseColor, boolean shadow) {
        int color = baseColor;
        int cursor = x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp == '\u00a7' && i + 1 < text.length()) {
                int code = Character.digit(Character.toLowerCase(text.charAt(i + 1)), 16);
                if (code >= 0) {
                    color = (baseColor & 0xFF000000) | FORMAT_COLORS[code];
                } else if (Character.toLowerCase(text.charAt(i + 1)) == 'r') {
                    color = baseColor;
                }
                i += 2;
                continue;
            }
            String glyph = text.substring(i, i + len);
            int drawColor = shadow ? (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2) : color;
            drawGlyph(glyph, cursor, y, 7, 9.5f, drawColor);
            cursor += 6;
            i += len;
        }
        return cursor;
    }

    /** An item's label: initials of a multi-word id path (diamond_sword: DS), else its first three letters. */
    private static String itemLabel(String path) {
        String[] words = path.split("_");
        if (words.length > 1) {
            StringBuilder label = new StringBuilder();
            for (int i = 0; i < words.length && label.length() < 3; i++) {
                if (!words[i].isEmpty()) {
                    label.append(Character.toUpperCase(words[i].charAt(0)));
                }
            }
            return label.toString();
        }
        String word = path.length() > 3 ? path.substring(0, 3) : path;
        return word.isEmpty() ? "?" : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    /** Item labels use a smaller font (5 px per character) centred in the 16 px square. */
    private void drawLabel(String label, int x, int y, int color) {
        float start = x + (16 - 5 * label.length()) / 2.0f;
        for (int i = 0; i < label.length(); i++) {
            drawGlyph(label.substring(i, i + 1), start + i * 5, y + 4, 6, 8.0f, color);
        }
    }

    private void drawGlyph(String glyph, float x, float y, float baseline, float size, int color) {
        float scale = pose.last().scaleY() * pixelScale;
        int pixelSize = Math.max(1, Math.round(size * scale));
        java.awt.Font font = awtFonts.computeIfAbsent(pixelSize,
                s -> new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, s));
        graphics.setFont(font);
        graphics.setColor(new Color(color, true));
        float px = pose.last().transformX(x) * pixelScale;
        float py = pose.last().transformY(y + baseline) * pixelScale;
        graphics.drawString(glyph, px, py);
    }

    private int pixelX(float x) {
        return Math.round(pose.last().transformX(x) * pixelScale);
    }

    private int pixelY(float y) {
        return Math.round(pose.last().transformY(y) * pixelScale);
    }
}
