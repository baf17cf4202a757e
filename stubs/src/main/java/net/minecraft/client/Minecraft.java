// Host stand-in (Minecraft client): the client singleton holding the player, level, game mode, open screen and font.
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

/** The GUI is a fixed 480x300 GUI pixels (no window). The console sets player, level, gameMode and the server. */
public class Minecraft {
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 300;
    private static final int SCREENSHOT_SCALE = 2;
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Font font = new Font();
    private MinecraftServer singleplayerServer;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** The console sets the integrated server the client talks to (null when it stops). */
    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /**
     * Renders the open screen (with the mouse at the given GUI pixel) and returns the frame at twice
     * the GUI size, 960x600 image pixels; with no screen open the frame is black.
     */
    public BufferedImage renderScreenshot(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(GUI_WIDTH * SCREENSHOT_SCALE, GUI_HEIGHT * SCREENSHOT_SCALE,
                BufferedImage.TYPE_INT_RGB);
        if (screen != null) {
            screen.renderWithTooltip(new GuiGraphics(image, SCREENSHOT_SCALE), mouseX, mouseY, 0.0f);
        }
        return image;
    }
}
