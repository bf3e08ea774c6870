package main.walksy.lib.api.config.value;

import main.walksy.lib.api.render.PreviewCanvas;

/**
 * Value of a preview row: draws a live mini scene once per frame. It is never saved.
 */
@FunctionalInterface
public interface Preview {

    /**
     * Runs every frame while shown, so it should stay cheap.
     */
    void render(PreviewCanvas canvas);
}
