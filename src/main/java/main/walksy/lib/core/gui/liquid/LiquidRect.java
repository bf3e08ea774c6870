package main.walksy.lib.core.gui.liquid;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.glass.api.GlassStyle;

import org.jetbrains.annotations.Nullable;

/**
 * A rounded rectangle in GUI units: the on-screen shape a popover or panel grows out of.
 */
public record LiquidRect(float x, float y, float width, float height, float cornerRadius) {

    /**
     * Queues glass grown {@code t} (0..1) of the way from this rect, in {@code fromStyle} when given,
     * to the rect {@code (toX, toY, toW, toH)} with {@code toCorner} in {@code toStyle}.
     */
    public void extractGrowing(WLGraphics2D graphics, @Nullable GlassStyle fromStyle, float toX, float toY,
                               float toW, float toH, float toCorner, GlassStyle toStyle, float t) {
        // Size is kept at least 1 unit so the glass never collapses to zero width or height.
        float w = Math.max(1f, lerp(width, toW, t));
        float h = Math.max(1f, lerp(height, toH, t));
        // The corner is capped at half the shorter side, so the shape at most becomes a pill.
        float corner = Math.min(lerp(cornerRadius, toCorner, t), Math.min(w, h) / 2f);
        // Styles blend only while still growing, and the blend keeps the target's layer. With no
        // origin style, or at t = 1, the target style is used as is.
        GlassStyle style = fromStyle != null && t < 1f
                ? GlassStyle.lerp(fromStyle, toStyle, t).layer(toStyle.getLayer()) : toStyle;
        graphics.glass().dimensions(lerp(x, toX, t), lerp(y, toY, t), w, h).cornerRadius(corner).style(style).extract();
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
