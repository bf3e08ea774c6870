// Stand-in for Minecraft's screen rectangle (class_8030): left, top, width and height in GUI units.
package net.minecraft;

public record class_8030(int left, int top, int comp_1196, int comp_1197) {
    public int method_49620() { return left; }

    public int method_49618() { return top; }

    public boolean contains(double x, double y) { return x >= left && y >= top && x < left + comp_1196 && y < top + comp_1197; }

    /** The overlap of two rectangles; empty when they do not overlap. */
    public class_8030 intersect(class_8030 other) {
        int l = Math.max(left, other.left), t = Math.max(top, other.top);
        int r = Math.min(left + comp_1196, other.left + other.comp_1196), b = Math.min(top + comp_1197, other.top + other.comp_1197);
        return new class_8030(l, t, Math.max(0, r - l), Math.max(0, b - t));
    }
}
