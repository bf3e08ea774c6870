package main.walksy.lib.core.gui.style;

import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.font.MsdfFont;

/**
 * Text styles of the library's screens, named after the system text styles. {@link #size()} is
 * the point size at 1x; callers multiply it by the UI scale.
 */
public enum Type {
    /**
     * Sizes at 1x; for example TITLE2 at uiScale 2 is drawn at 22.
     */
    TITLE2(11f),
    HEADLINE(9f),
    SUBHEADLINE(8f),
    FOOTNOTE(7.5f),
    CAPTION1(7f),
    CAPTION2(6.5f);

    private final float size;

    Type(float size) {
        this.size = size;
    }

    public float size() {
        return size;
    }

    /** The medium-weight face for this style (group headers, card titles). */
    public MsdfFont emphasized() {
        // Every style returns the same face; only size() differs between constants.
        return Fonts.SFPRO_DISPLAY_MEDIUM;
    }
}
