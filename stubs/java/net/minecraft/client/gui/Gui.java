// Stand-in for the game's GUI: shows one screen at a time at the default GUI size, or none (the game).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    public Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // An 854x480 window at GUI scale 2.
            screen.init(minecraft, 427, 240);
        }
    }
}
