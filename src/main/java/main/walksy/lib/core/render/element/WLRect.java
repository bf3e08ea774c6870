package main.walksy.lib.core.render.element;

import org.jetbrains.annotations.Nullable;

/** An integer screen rectangle in GUI units. */
public record WLRect(int left, int top, int width, int height) {

    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    /** The smallest rectangle covering the float edges: left and top round down, right and bottom up. */
    public static WLRect covering(float x0, float y0, float x1, float y1) {
        int left = (int) Math.floor(Math.min(x0, x1));
        int top = (int) Math.floor(Math.min(y0, y1));
        return new WLRect(left, top, (int) Math.ceil(Math.max(x0, x1)) - left, (int) Math.ceil(Math.max(y0, y1)) - top);
    }

    /** The overlap of two rectangles (a null side means unclipped), empty when they do not meet. */
    @Nullable
    public static WLRect intersect(@Nullable WLRect a, @Nullable WLRect b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        int left = Math.max(a.left, b.left);
        int top = Math.max(a.top, b.top);
        return new WLRect(left, top, Math.max(0, Math.min(a.right(), b.right()) - left),
                Math.max(0, Math.min(a.bottom(), b.bottom()) - top));
    }
}
