// Stand-in for the game's player: a position, and chat lines printed on standard output.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final double x;
    private final double y;
    private final double z;

    public LocalPlayer(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[CHAT] " + message.getString());
    }
}
