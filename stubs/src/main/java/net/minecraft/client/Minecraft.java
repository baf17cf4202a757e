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
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Font font = new Font();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 480, 300);
        }
    }

    /** Renders the open screen (mouse at the given GUI pixel) at twice the GUI size, 960x600; black with none. */
    public BufferedImage renderScreenshot(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(960, 600, BufferedImage.TYPE_INT_RGB);
        if (screen != null) {
            screen.renderWithTooltip(new GuiGraphics(image, 2), mouseX, mouseY, 0.0f);
        }
        return image;
    }
}
