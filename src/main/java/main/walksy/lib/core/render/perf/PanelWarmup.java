/*
 * Renders one frame of a freshly built panel screen sized to the client's dimensions, then tears
 * it down. request() marks warmup as wanted, pending() reports when it is wanted, not yet done and
 * the client is ready, and onLoadingFinished performs it at most once and returns the elapsed
 * milliseconds. Separately, deferDelay adds milliseconds that takeDeferredDelay hands back once
 * and resets to zero.
 */
package main.walksy.lib.core.render.perf;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;

import net.minecraft.class_310;

public final class PanelWarmup {
    private static final String TITLE = "Warmup";

    private boolean done;
    private boolean requested;
    private long deferredDelayMs;

    public void request() {
        if (!this.done) {
            this.requested = true;
        }
    }

    public boolean pending() {
        return this.requested && !this.done && ready();
    }

    public void deferDelay(long ms) {
        this.deferredDelayMs += ms;
    }

    public long takeDeferredDelay() {
        long ms = this.deferredDelayMs;
        this.deferredDelayMs = 0L;
        return ms;
    }

    public long onLoadingFinished(WLGraphics2D graphics) {
        // Returns 0 without setting done when not ready, so a later call can still perform the
        // warmup.
        if (this.done || graphics == null || !ready()) return 0L;

        // Set before warming, so a warmup that throws is never attempted again.
        this.done = true;

        long startedAt = System.nanoTime();
        try {
            warm(graphics);
        } catch (Throwable t) {
            WalksyLib.getLogger().err("Panel warmup failed, be prepared for the smoothest opening experience!: " + t);
        }

        // Integer division truncates: 2,900,000 ns elapsed reports 2 ms.
        return (System.nanoTime() - startedAt) / 1_000_000L;
    }

    private boolean ready() {
        class_310 client = class_310.method_1551();
        // Ready only when the client exists, its field_1687 is null, the SFPRO_DISPLAY font is
        // loaded and both sizes read through method_22683 are positive.
        return client != null
                && client.field_1687 == null
                && Fonts.SFPRO_DISPLAY != null
                && client.method_22683().method_4486() > 0
                && client.method_22683().method_4502() > 0;
    }

    private void warm(WLGraphics2D graphics) {
        class_310 client = class_310.method_1551();

        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();

        WalksyLibPanelScreen screen = new WalksyLibPanelScreen(null, TITLE);
        try {
            screen.method_25423(width, height);
            screen.warmFrame(graphics);
        } finally {
            // Runs even if sizing or warmFrame throws, so the temporary screen still gets
            // method_25432.
            screen.method_25432();
        }
    }
}
