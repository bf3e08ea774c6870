package main.walksy.lib.core.gui;

import main.walksy.lib.core.gui.screen.ScreenBridge;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Base of the library's screens. Widget metrics are authored at 1x and multiplied by
 * {@link #uiScaleFactor()}.
 */
public abstract class WLScreen extends ScreenBridge {

    /** GUI size the panel is authored for; smaller windows shrink the metrics to fit. */
    private static final float AUTHORED_WIDTH = 400f;
    private static final float AUTHORED_HEIGHT = 260f;
    private static final float MIN_SCALE = 0.75f;

    protected WLScreen(class_2561 title) {
        super(title);
    }

    /**
     * The global UI scale: 1 when the window's GUI area holds the authored panel size, less (down
     * to 0.75) when it does not. Safe to call with no client, no window or no screen open, where it
     * returns 1.
     */
    public static float uiScaleFactor() {
        class_310 client = class_310.method_1551();
        if (client == null) return 1f;
        class_1041 window = client.method_22683();
        // A window with no GUI area returns 1 instead of a zero scale.
        if (window == null || window.method_4486() <= 0 || window.method_4502() <= 0) return 1f;
        // E.g. a 320x240 GUI area gives min(0.8, 0.923) = 0.8.
        float fit = Math.min(window.method_4486() / AUTHORED_WIDTH, window.method_4502() / AUTHORED_HEIGHT);
        // Clamped to [0.75, 1]; a large window never scales the metrics up.
        return Math.max(MIN_SCALE, Math.min(1f, fit));
    }
}
