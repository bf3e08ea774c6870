package main.walksy.lib.core.render.element;

/** An integer screen rectangle in GUI units. */
public record WLRect(int left, int top, int width, int height) {

    /** The smallest rectangle covering the float corners: left and top round down, right and bottom up. */
    public static WLRect covering(float x0, float y0, float x1, float y1) {
        // Example: covering(1.5, 2.2, 3.1, 4.0) gives left 1, top 2, width 3 and height 2.
        int left = (int) Math.floor(x0);
        int top = (int) Math.floor(y0);
        return new WLRect(left, top, (int) Math.ceil(x1) - left, (int) Math.ceil(y1) - top);
    }
}
