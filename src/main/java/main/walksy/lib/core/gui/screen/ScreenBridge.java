package main.walksy.lib.core.gui.screen;

import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Minecraft {@link class_437} that routes rendering and the background passes through
 * {@link WLGraphics2D}. The vanilla entry points are final and forward to overridable hooks;
 * {@link #renderFrame} drives the frame.
 */
public abstract class ScreenBridge extends class_437 {

    protected ScreenBridge(class_2561 title) {
        super(title);
    }

    @Override
    public final void method_25394(class_332 extractor, int mouseX, int mouseY, float delta) {
        // Every vanilla frame enters here; subclasses must draw the widget tree themselves through
        // renderChildren or nothing from it appears.
        renderFrame(GuiContext.graphics(extractor), mouseX, mouseY, delta);
    }

    protected abstract void renderFrame(WLGraphics2D graphics, int mouseX, int mouseY, float delta);

    /**
     * Render the vanilla widget tree against the wrapped graphics. Calling {@link #method_25394}
     * from inside {@link #renderFrame} would recurse, since it routes back to {@code renderFrame}.
     */
    protected final void renderChildren(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        // Passes the raw extractor to the vanilla implementation, which skips this class's final
        // override and so cannot loop back into renderFrame.
        super.method_25394(graphics.context().extractor(), mouseX, mouseY, delta);
    }

    /** Forwards to {@link #extractBlurredBackground}. */
    @Override
    protected final void method_57734(class_332 extractor) {
        extractBlurredBackground(GuiContext.graphics(extractor));
    }

    /** Override slot for the blurred background; defaults to vanilla. */
    protected void extractBlurredBackground(WLGraphics2D graphics) {
        // Calls the vanilla body directly; routing through method_57734 would re-enter this hook
        // and recurse.
        super.method_57734(graphics.context().extractor());
    }

    /** Forwards to {@link #extractTransparentBackground}, which paints nothing by default. */
    @Override
    public final void method_52752(class_332 extractor) {
        extractTransparentBackground(GuiContext.graphics(extractor));
    }

    /**
     * Left empty so the transparent pass paints nothing unless a subclass draws it.
     */
    protected void extractTransparentBackground(WLGraphics2D graphics) {}

    /** Forwards to {@link #extractMenuBackground}. */
    @Override
    protected final void method_57736(class_332 extractor, int x, int y, int width, int height) {
        extractMenuBackground(GuiContext.graphics(extractor), x, y, width, height);
    }

    protected void extractMenuBackground(WLGraphics2D graphics, int x, int y, int width, int height) {
        // Same as the blurred pass: the super call avoids the final override and the loop back
        // here.
        super.method_57736(graphics.context().extractor(), x, y, width, height);
    }
}
