// Stand-in for the game client: its folder, window, screen, and the world the stand-in game has joined.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Gui gui = new Gui(this);
    private final Window window = new Window();
    public Level level;
    public LocalPlayer player;
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;

    /**
     * The game's client is built from a full launch configuration; here only the game folder is
     * taken.
     */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public Window getWindow() {
        return window;
    }
}
