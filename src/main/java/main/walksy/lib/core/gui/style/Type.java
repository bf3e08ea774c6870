package main.walksy.lib.core.gui.style;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;

/**
 * Text styles of the library's screens, named after the system text styles. {@link #size()} is
 * the point size at 1x; callers multiply it by the UI scale.
 */
public enum Type {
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
    public Face emphasized() {
        return Face.MEDIUM;
    }

    /** A font weight that draws text like a {@link Fonts} face, resolved when drawn (fonts load late). */
    public enum Face {
        MEDIUM;

        /** Queues {@code text} with its top edge at {@code y}; draws nothing before the fonts load. */
        public void extract(WLGraphics2D graphics, String text, float x, float y, float size, int argb) {
            if (Fonts.SFPRO_DISPLAY_MEDIUM != null) Fonts.SFPRO_DISPLAY_MEDIUM.extract(graphics, text, x, y, size, argb);
        }
    }
}
