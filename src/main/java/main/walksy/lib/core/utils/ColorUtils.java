package main.walksy.lib.core.utils;

/** ARGB colour helpers. */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Multiplies the colour's own alpha by {@code factor} (clamped to 0..1); a half-alpha colour at
     * factor 0.5 ends at quarter alpha.
     */
    public static int withAlpha(int argb, float factor) {
        // The unsigned shift keeps alpha in 0..255. An alpha of 0x80 at factor 0.5 gives 64.
        int a = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, factor)));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /** Blends every ARGB channel: t = 0 gives {@code from}, t = 1 gives {@code to}. */
    public static int lerpColor(int from, int to, float t) {
        float f = Math.max(0f, Math.min(1f, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            // Each channel is rounded on its own. Going from 0 to 255 at t = 0.5 gives 128,
            // because 127.5 rounds up.
            out |= Math.round(a + (b - a) * f) << shift;
        }
        return out;
    }
}
