package main.walksy.lib.core.render;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/**
 * One frame's motion of a glass surface (its grown rect, the stretch toward the cursor and the grow
 * factor), replayed on the content drawn on it so the content moves with the glass.
 */
public final class ContentStretch {
    private final Matrix3x2fStack pose;
    private final float centerX;
    private final float centerY;
    private final float scaleX;
    private final float scaleY;
    private final float shiftX;
    private final float shiftY;

    private ContentStretch(Matrix3x2fStack pose, float centerX, float centerY, float scaleX, float scaleY,
                           float shiftX, float shiftY) {
        this.pose = pose;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    /**
     * Captures the motion of the rect (x, y, w, h): content grows by {@code scale} about its centre,
     * follows the stretch half way (the glass grows toward the warp by its full amount, so its centre
     * moves by half) and widens along the stretched axis by half the stretch over the size.
     */
    public static ContentStretch of(Matrix3x2fStack pose, float x, float y, float w, float h,
                                    float warpX, float warpY, float scale) {
        // Dividing by at least 1 keeps a zero-width rect finite. Example: w = 100, warpX = 20,
        // scale = 1 gives sx = 1 + 20 / 200 = 1.1 and a shift of 10.
        float sx = scale * (1F + Math.abs(warpX) / Math.max(1F, 2F * w));
        float sy = scale * (1F + Math.abs(warpY) / Math.max(1F, 2F * h));
        return new ContentStretch(pose, x + w / 2F, y + h / 2F, sx, sy, warpX / 2F, warpY / 2F);
    }

    /** Runs {@code body} with the stretch applied to the captured pose; a null stretch runs it as is. */
    public static void run(@Nullable ContentStretch s, Runnable body) {
        if (s == null) {
            body.run();
            return;
        }
        s.pose.pushMatrix();
        try {
            // Applied to points right to left: move the centre to the origin, scale, then move
            // back plus the shift, so scaling happens about the rect's centre.
            s.pose.translate(s.centerX + s.shiftX, s.centerY + s.shiftY)
                    .scale(s.scaleX, s.scaleY)
                    .translate(-s.centerX, -s.centerY);
            body.run();
        } finally {
            // The pose is popped even when body throws, so the stack stays balanced.
            s.pose.popMatrix();
        }
    }
}
