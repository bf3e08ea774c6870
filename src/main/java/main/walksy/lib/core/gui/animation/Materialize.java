package main.walksy.lib.core.gui.animation;

import org.joml.Matrix3x2fStack;

/**
 * The entrance of popover content: each section rises a few units, scales up from slightly
 * small around its own centre and fades in. Use as
 * {@code a = enter(pose, stagger(p, i, n), cx, cy, s); ...draw with alpha a...; exit(pose);}.
 */
public final class Materialize {

    /** Share of the overall progress one section takes; the rest staggers the sections. */
    private static final float SPAN = 0.6f;
    private static final float RISE = 6f;
    private static final float START_SCALE = 0.94f;

    private Materialize() {
    }

    /**
     * Maps overall progress {@code p} to section {@code index} of {@code count}: section 0 starts
     * at once, the last one ends at p = 1.
     */
    public static float stagger(float p, int index, int count) {
        // With a single section there is nothing to stagger, and this also avoids dividing by
        // count - 1 = 0.
        if (count <= 1) return clamp(p);
        // Start offsets spread evenly over the first 1 - SPAN of progress. For count 3 they are 0,
        // 0.2 and 0.4, so the last section ends at 0.4 + 0.6 = 1.
        float start = index * (1f - SPAN) / (count - 1);
        return clamp((p - start) / SPAN);
    }

    /**
     * Pushes the transform for section progress {@code t} around (centerX, centerY) and returns
     * the section's alpha. Must be paired with {@link #exit}.
     */
    public static float enter(Matrix3x2fStack pose, float t, float centerX, float centerY, float uiScale) {
        float e = easeOut(clamp(t));
        float scale = START_SCALE + (1f - START_SCALE) * e;
        pose.pushMatrix();
        // The downward offset shrinks from RISE scaled units to 0 as e reaches 1.
        pose.translate(centerX, centerY + (1f - e) * RISE * uiScale);
        // Scaling sits between two translations so it happens around (centerX, centerY), not the
        // origin.
        pose.scale(scale, scale);
        pose.translate(-centerX, -centerY);
        return e;
    }

    /** Pops what {@link #enter} pushed. */
    public static void exit(Matrix3x2fStack pose) {
        pose.popMatrix();
    }

    /** Cubic ease-out of {@code t} (0..1); the open transitions of the panel and popovers use it too. */
    public static float easeOut(float t) {
        float u = 1f - t;
        // For example, easeOut(0.5) = 1 - 0.125 = 0.875, so most of the motion happens early.
        return 1f - u * u * u;
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : Math.min(1f, v);
    }
}
