package main.walksy.lib.core.gui.liquid;

/**
 * A rounded rectangle in GUI units: the on-screen shape a popover or panel grows out of.
 */
public record LiquidRect(float x, float y, float width, float height, float cornerRadius) {

    public float centerX() {
        return x + width / 2f;
    }

    public float centerY() {
        return y + height / 2f;
    }

    public boolean contains(double px, double py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
