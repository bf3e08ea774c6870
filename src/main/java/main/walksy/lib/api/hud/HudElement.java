package main.walksy.lib.api.hud;

import main.walksy.lib.core.render.WLGraphics2D;

/**
 * Something an option draws on the in-game HUD. The library places it: each element belongs to
 * the option that carries it, sits in that option's HUD space, and is drawn at the position the
 * player gave it in the HUD editor. An element whose option holds {@code false} is off.
 */
public interface HudElement {

    /** Width in GUI units; used to place, clamp and drag the element. */
    float width();

    /** Height in GUI units. */
    float height();

    /** Draws the element with its top-left corner at (x, y), in GUI units. */
    void render(WLGraphics2D graphics, float x, float y);
}
