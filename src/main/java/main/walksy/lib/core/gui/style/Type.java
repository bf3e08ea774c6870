package main.walksy.lib.core.gui.style;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;

/**
 * Text styles of the library's screens, named after the system text styles. {@link #size()} is
 * the point size at 1x; callers multiply it by the UI scale.
 */
public enum Type {
    LARGE_TITLE(17f),
    TITLE1(14f),
    TITLE2(11f),
    TITLE3(10f),
    HEADLINE(9f),
    BODY(9f),
    CALLOUT(8.5f),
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
    public Face emphasized() {
        return Face.MEDIUM;
    }

    /** A font weight that draws text like a {@link Fonts} face, resolved when drawn (fonts load late). */
    public enum Face {
        REGULAR,
        MEDIUM,
        BOLD;

        /** Queues {@code text} with its top edge at {@code y}; draws nothing before the fonts load. */
        public void extract(WLGraphics2D graphics, String text, float x, float y, float size, int argb) {
            switch (this) {
                case REGULAR -> { if (Fonts.SFPRO_DISPLAY != null) Fonts.SFPRO_DISPLAY.extract(graphics, text, x, y, size, argb); }
                case MEDIUM -> { if (Fonts.SFPRO_DISPLAY_MEDIUM != null) Fonts.SFPRO_DISPLAY_MEDIUM.extract(graphics, text, x, y, size, argb); }
                case BOLD -> { if (Fonts.SFPRO_DISPLAY_BOLD != null) Fonts.SFPRO_DISPLAY_BOLD.extract(graphics, text, x, y, size, argb); }
            }
        }
    }
}
