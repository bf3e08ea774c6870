package main.walksy.lib.core.gui.style;

/**
 * The colour set of the current {@link UiStyle}. All colours are ARGB; {@link #get()} is cheap
 * and may be read every frame and from field initialisers.
 *
 * @param tintScale multiplier applied to nominal glass tint alphas (see {@link #tintAlpha})
 */
public record Theme(int label, int secondaryLabel, int tertiaryLabel, int accent, int destructive,
                    int hoverFillArgb, int trackFillSolid, int rimLightColor, float tintScale) {

    /** Light text over dark liquid glass. */
    public static final Theme LIQUID_GLASS = new Theme(0xFFFFFFFF, 0x99EBEBF5, 0x4DEBEBF5, 0xFF0A84FF,
            0xFFFF453A, 0x14FFFFFF, 0xFF3A3A3C, 0xFFFFFFFF, 1f);
    /** Vanilla-like greys and yellow accent, with flatter tints. */
    public static final Theme MINECRAFT = new Theme(0xFFFFFFFF, 0xFFA0A0A0, 0xFF707070, 0xFFFFFF55,
            0xFFFF5555, 0x20FFFFFF, 0xFF373737, 0xFFC6C6C6, 0.8f);

    public static Theme get() {
        // Picked on every call, so a change of the UI style option applies without rebuilding
        // anything. Before the library starts this is LIQUID_GLASS.
        return UiStyle.minecraft() ? MINECRAFT : LIQUID_GLASS;
    }

    /** Converts a nominal tint alpha into the value this theme passes to {@code GlassStyle.tint}. */
    public static float tintAlpha(float nominal) {
        // Example: a nominal 0.1 gives 0.08 under MINECRAFT and 0.1 under LIQUID_GLASS.
        return nominal * get().tintScale();
    }
}
