package main.walksy.lib.api.event.impl;

import main.walksy.lib.api.render.WLGraphics3D;

/** Queues world-space drawing; the graphics are finished after every listener has run. */
@FunctionalInterface
public interface Render3DEvent {
    /**
     * Listeners only queue drawing here; nothing is finished until every listener has run.
     */
    void render(WLGraphics3D graphics);
}
