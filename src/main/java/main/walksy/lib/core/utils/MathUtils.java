package main.walksy.lib.core.utils;

/** Animation maths. */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Eases {@code current} toward {@code target} exponentially: after {@code dt} seconds the gap
     * has shrunk by {@code e^(-speed * dt)}, whatever the frame rate. It never overshoots, and it
     * snaps onto the target once the gap is below 1e-4.
     */
    public static float approach(float current, float target, float speed, float dt) {
        float gap = target - current;
        if (Math.abs(gap) < 1e-4f) return target;
        return current + gap * (1f - (float) Math.exp(-speed * dt));
    }
}
