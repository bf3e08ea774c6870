// Stand-in for Minecraft's game window (class_1041): pixel size and GUI scale; no native window (handle 0).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_1041 {
    private final int width, height, scale;
    /** Key codes held down, kept by the keyboard handler. */
    public final Set<Integer> heldKeys = new HashSet<>();

    public class_1041(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.scale = guiScale;
    }

    /** The native GLFW handle; 0 because the stand-in opens no window. */
    public long method_4490() { return 0L; }

    public int method_4495() { return scale; }

    public int method_4489() { return width; }

    public int method_4506() { return height; }

    /** Width in GUI units (pixels / scale, rounded up). */
    public int method_4486() { return (width + scale - 1) / scale; }

    public int method_4502() { return (height + scale - 1) / scale; }
}
