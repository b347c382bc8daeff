// Stand-in for the game's input constants: key codes are GLFW's.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_B = GLFW.GLFW_KEY_B;
    public static final int KEY_I = GLFW.GLFW_KEY_I;

    public enum Type {
        KEYSYM
    }
}
