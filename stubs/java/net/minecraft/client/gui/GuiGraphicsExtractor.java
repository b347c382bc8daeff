// Stand-in for the game's renderer: draws text and widgets as lines on standard output.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public void text(Font font, Component text, int x, int y, int color) {
        // Fully transparent text is not drawn.
        if ((color >>> 24) != 0) {
            System.out.println("text \"" + plain(text) + "\" at " + x + "," + y);
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void widget(String kind, Component label, int x, int y, int width, int height, String state, Component tooltip) {
        System.out.println(kind + " \"" + plain(label) + "\" at " + x + "," + y + " size " + width + "x" + height + state
                + (tooltip == null ? "" : " tooltip \"" + plain(tooltip) + "\""));
    }

    private static String plain(Component text) {
        // Drops the § colour codes, which the game shows as colours.
        return text.getString().replaceAll("§.", "").replace("\n", "\\n");
    }
}
