/*
 * Holds a grid size fixed at construction, plus a speed and an offset that change in place. copy,
 * equals and hashCode all cover the same five fields, so a copy equals its original as
 * CopyableValue requires.
 */
package main.walksy.lib.api.config.value;

import java.util.Objects;

/**
 * Mutable settings of a pixel-art animation: its width x height grid, its speed in frames per
 * second and its offset from its anchor.
 */
public final class PixelGridAnimation implements CopyableValue<PixelGridAnimation> {

    /**
     * No setter exists; a different grid size needs a new instance.
     */
    private final int width, height;
    private int animationSpeed;
    /**
     * Both offsets start at 0.0 until setOffset is called.
     */
    private double offsetX, offsetY;

    public PixelGridAnimation(int width, int height, int animationSpeed) {
        this.width = width;
        this.height = height;
        this.animationSpeed = animationSpeed;
    }

    public int getAnimationSpeed() { return animationSpeed; }
    public void setAnimationSpeed(int speed) { this.animationSpeed = speed; }
    public double getOffsetX() { return offsetX; }
    public double getOffsetY() { return offsetY; }

    public void setOffset(double x, double y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    public PixelGridAnimation copy() {
        // The constructor takes no offsets, so they are copied in a second step.
        PixelGridAnimation c = new PixelGridAnimation(width, height, animationSpeed);
        c.setOffset(offsetX, offsetY);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0. This matches the
        // boxed Double hashing that Objects.hash uses, so equal values get equal hashes.
        return o instanceof PixelGridAnimation a && a.width == width && a.height == height && a.animationSpeed == animationSpeed
                && Double.compare(a.offsetX, offsetX) == 0 && Double.compare(a.offsetY, offsetY) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height, animationSpeed, offsetX, offsetY);
    }
}
