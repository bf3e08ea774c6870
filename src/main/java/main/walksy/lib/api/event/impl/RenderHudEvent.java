package main.walksy.lib.api.event.impl;

import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_9779;

/** Draws at the start of HUD rendering, under the HUD spaces and under vanilla HUD elements. */
@FunctionalInterface
public interface RenderHudEvent {
    /**
     * Drawn first, so HUD spaces and vanilla HUD elements paint over whatever is drawn here.
     */
    void render(WLGraphics2D graphics, class_9779 tickCounter);
}
