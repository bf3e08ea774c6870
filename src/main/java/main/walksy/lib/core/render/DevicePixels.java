/*
 * Converts between logical GUI coordinates and device pixels using the window scale factor, which
 * is held to at least 1. Snap methods round a coordinate or size to the nearest device pixel,
 * optionally through a 2D pose so the rounding happens where the value actually lands on screen.
 * The edge-array methods snap every grid line the same way, so neighbouring cells share exact
 * borders. The scissor helpers turn a logical WLRect into a top-origin device rectangle, then into
 * a bottom-origin rectangle for a render target of given height.
 */
package main.walksy.lib.core.render;

import main.walksy.lib.core.render.element.WLRect;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.joml.Matrix3x2f;

/** GUI-scale to device-pixel math for crisp drawing and correct scissor placement. */
public final class DevicePixels {
    /**
     * Tolerance used by isUnscaled, while NEAR_UNIT_EPSILON lets isNearlyUnscaled accept scales
     * within 0.04 of 1.
     */
    private static final float UNIT_EPSILON = 0.0005F;
    private static final float NEAR_UNIT_EPSILON = 0.04F;

    private DevicePixels() {
    }

    public static float perLogicalX() {
        return scale();
    }

    public static float perLogicalY() {
        return scale();
    }

    private static float scale() {
        // Scale factors below 1 are raised to 1, so every division by the scale in this class has
        // a divisor of at least 1.
        return Math.max(1, class_310.method_1551().method_22683().method_4495());
    }

    public static float logicalWidth() {
        return class_310.method_1551().method_22683().method_4489() / scale();
    }

    public static float logicalHeight() {
        return class_310.method_1551().method_22683().method_4506() / scale();
    }

    public static float snapX(float logicalX) {
        float s = perLogicalX();
        // At scale 2, logical 10.3 becomes round(20.6) = 21 device pixels, which returns 10.5
        // logical.
        return s <= 0.0F ? logicalX : Math.round(logicalX * s) / s;
    }

    public static float snapY(float logicalY) {
        float s = perLogicalY();
        return s <= 0.0F ? logicalY : Math.round(logicalY * s) / s;
    }

    public static float snapSizeX(float logicalSize) {
        float s = perLogicalX();
        // A size never rounds below one device pixel: at scale 3, 0.1 logical gives round(0.3) =
        // 0, which is raised to 1, so the result is 1/3 logical.
        return s <= 0.0F ? logicalSize : Math.max(1, Math.round(logicalSize * s)) / s;
    }

    public static float snapSizeY(float logicalSize) {
        float s = perLogicalY();
        return s <= 0.0F ? logicalSize : Math.max(1, Math.round(logicalSize * s)) / s;
    }

    public static float snapX(float logicalX, Matrix3x2f pose) {
        if (pose == null) {
            return snapX(logicalX);
        }
        // A rotated or skewed pose, or a zero x scale that would divide by zero, returns the input
        // unsnapped.
        if (pose.m01() != 0.0F || pose.m10() != 0.0F || pose.m00() == 0.0F) {
            return logicalX;
        }

        float s = perLogicalX();
        if (s <= 0.0F) {
            return logicalX;
        }

        // Maps through the pose to device space, rounds there, then inverts the pose. At scale 2
        // with m00 = 1.5 and m20 = 4, x = 3.1 gives (4.65 + 4) * 2 = 17.3, which rounds to 17 and
        // maps back to (8.5 - 4) / 1.5 = 3.
        float device = (pose.m00() * logicalX + pose.m20()) * s;
        return (Math.round(device) / s - pose.m20()) / pose.m00();
    }

    public static float snapY(float logicalY, Matrix3x2f pose) {
        if (pose == null) {
            return snapY(logicalY);
        }
        if (pose.m01() != 0.0F || pose.m10() != 0.0F || pose.m11() == 0.0F) {
            return logicalY;
        }

        float s = perLogicalY();
        if (s <= 0.0F) {
            return logicalY;
        }

        float device = (pose.m11() * logicalY + pose.m21()) * s;
        return (Math.round(device) / s - pose.m21()) / pose.m11();
    }

    public static float[] snapEdgesX(float origin, float cellSize, int count, Matrix3x2f pose) {
        // Holds count + 1 boundaries, and a count of zero or less gives just one edge at origin.
        // Each cell's snapped width is edges[i + 1] - edges[i], so neighbouring cells never
        // overlap or leave a gap.
        float[] edges = new float[Math.max(0, count) + 1];
        for (int i = 0; i < edges.length; i++) {
            edges[i] = snapX(origin + i * cellSize, pose);
        }
        return edges;
    }

    public static float[] snapEdgesY(float origin, float cellSize, int count, Matrix3x2f pose) {
        float[] edges = new float[Math.max(0, count) + 1];
        for (int i = 0; i < edges.length; i++) {
            edges[i] = snapY(origin + i * cellSize, pose);
        }
        return edges;
    }

    public static boolean isUnscaled(Matrix3x2f pose) {
        if (pose == null) {
            return true;
        }

        if (pose.m01() != 0.0F || pose.m10() != 0.0F) {
            return false;
        }

        // Translation is ignored: only an axis-aligned pose with both scales within 0.0005 of 1
        // counts as unscaled.
        return Math.abs(pose.m00() - 1.0F) <= UNIT_EPSILON && Math.abs(pose.m11() - 1.0F) <= UNIT_EPSILON;
    }

    public static boolean isNearlyUnscaled(Matrix3x2f pose) {
        if (pose == null) {
            return true;
        }

        if (pose.m01() != 0.0F || pose.m10() != 0.0F) {
            return false;
        }

        return Math.abs(pose.m00() - 1.0F) <= NEAR_UNIT_EPSILON && Math.abs(pose.m11() - 1.0F) <= NEAR_UNIT_EPSILON;
    }

    public static boolean isAxisAligned(Matrix3x2f pose) {
        // Unlike the two checks above, this one does not look at scale, so a pose that only
        // stretches still counts as axis-aligned.
        return pose == null || pose.m01() == 0.0F && pose.m10() == 0.0F;
    }

    public static int[] scissorToDevice(WLRect scissor) {
        if (scissor == null) {
            return null;
        }

        class_1041 window = class_310.method_1551().method_22683();
        int maxX = Math.max(0, window.method_4489());
        int maxY = Math.max(0, window.method_4506());
        float sx = perLogicalX();
        float sy = perLogicalY();

        // The start is floored and the end is ceiled so partial pixels are covered. At scale 2,
        // left 10.3 and width 5 give floor(20.6) = 20 and ceil(30.6) = 31, a width of 11. Both
        // ends are clamped to the window, and right is kept at or after left, so the returned {x,
        // y, width, height} never has negative sizes.
        int left = class_3532.method_15340((int) Math.floor(scissor.left() * sx), 0, maxX);
        int top = class_3532.method_15340((int) Math.floor(scissor.top() * sy), 0, maxY);
        int right = class_3532.method_15340((int) Math.ceil((scissor.left() + scissor.width()) * sx), left, maxX);
        int bottom = class_3532.method_15340((int) Math.ceil((scissor.top() + scissor.height()) * sy), top, maxY);
        return new int[] {left, top, right - left, bottom - top};
    }

    public static int[] scissorToRenderPass(WLRect scissor, int targetHeightPx) {
        int[] rect = scissorToDevice(scissor);
        // An empty device rectangle, a non-positive target height, or a top at or past the
        // target's last row gives null.
        if (rect == null || rect[2] <= 0 || rect[3] <= 0 || targetHeightPx <= 0) {
            return null;
        }

        int top = rect[1];
        if (top >= targetHeightPx) {
            return null;
        }

        int height = Math.min(rect[3], targetHeightPx - top);
        // Flips the rectangle to a bottom origin and trims whatever lies past the target. With a
        // target of 100, top 90 and height 20, the height becomes min(20, 10) = 10 and y becomes
        // 100 - 90 - 10 = 0.
        int y = targetHeightPx - top - height;
        if (height <= 0 || y < 0) {
            return null;
        }

        return new int[] {rect[0], y, rect[2], height};
    }
}
