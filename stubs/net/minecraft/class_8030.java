// Stand-in for Minecraft's screen rectangle (class_8030): left, top, width and height in GUI units.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_8030(int left, int top, int comp_1196, int comp_1197) {
    public int method_49620() { return left; }

    public int method_49618() { return top; }

    public boolean contains(double x, double y) { return x >= left && y >= top && x < left + comp_1196 && y < top + comp_1197; }

    /** The overlap of two rectangles, or null when they do not overlap. */
    @Nullable
    public class_8030 intersect(class_8030 other) {
        int l = Math.max(left, other.left), t = Math.max(top, other.top);
        int r = Math.min(left + comp_1196, other.left + other.comp_1196), b = Math.min(top + comp_1197, other.top + other.comp_1197);
        return r <= l || b <= t ? null : new class_8030(l, t, r - l, b - t);
    }
}
