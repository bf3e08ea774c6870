package main.walksy.lib.api.config.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Mutable pixel-art animation: frames of ARGB pixels on a width x height grid, played at
 * {@code animationSpeed} frames per second and drawn at an offset from its anchor.
 */
public final class PixelGridAnimation implements CopyableValue<PixelGridAnimation> {

    private final int width, height;
    private final List<int[]> frames = new ArrayList<>();
    private int animationSpeed;
    private double offsetX, offsetY;

    public PixelGridAnimation(int width, int height, int animationSpeed) {
        this.width = width;
        this.height = height;
        this.animationSpeed = animationSpeed;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getAnimationSpeed() { return animationSpeed; }
    public void setAnimationSpeed(int speed) { this.animationSpeed = speed; }
    public double getOffsetX() { return offsetX; }
    public double getOffsetY() { return offsetY; }

    public void setOffset(double x, double y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /** The live frame list; each frame holds width * height ARGB pixels, row by row. */
    public List<int[]> getFrames() {
        return frames;
    }

    /** Appends a blank (transparent) frame and returns it. */
    public int[] addFrame() {
        int[] frame = new int[width * height];
        frames.add(frame);
        return frame;
    }

    /** The frame to draw now, chosen by the clock; null when there are no frames. */
    public int[] currentFrame() {
        if (frames.isEmpty()) return null;
        if (animationSpeed <= 0) return frames.get(0);
        return frames.get((int) (System.currentTimeMillis() * animationSpeed / 1000L % frames.size()));
    }

    @Override
    public PixelGridAnimation copy() {
        PixelGridAnimation c = new PixelGridAnimation(width, height, animationSpeed);
        c.offsetX = offsetX;
        c.offsetY = offsetY;
        for (int[] frame : frames) c.frames.add(frame.clone());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PixelGridAnimation a) || a.width != width || a.height != height
                || a.animationSpeed != animationSpeed || Double.compare(a.offsetX, offsetX) != 0
                || Double.compare(a.offsetY, offsetY) != 0 || a.frames.size() != frames.size()) return false;
        for (int i = 0; i < frames.size(); i++) if (!Arrays.equals(frames.get(i), a.frames.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = Objects.hash(width, height, animationSpeed, offsetX, offsetY);
        for (int[] frame : frames) h = 31 * h + Arrays.hashCode(frame);
        return h;
    }
}
