// Stand-in for Minecraft's game window (class_1041): pixel size, GUI scale and held keys; no native window (handle 0).
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1041 {
    /** Key codes currently held, kept by the keyboard handler. */
    public final Set<Integer> heldKeys = ConcurrentHashMap.newKeySet();
    private int width, height, scale;

    public class_1041(int width, int height, int guiScale) { resize(width, height, guiScale); }

    /** Changes the pixel size and GUI scale (the scale is at least 1). */
    public void resize(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.scale = Math.max(1, guiScale);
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
