package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.render.ContentStratum;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;

import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Small square glass button that runs a plain {@link Runnable}: the per-row "reset to default"
 * control, and the item toggles of previews (see {@link #icon}). Also home of the ordinary knob
 * glass ({@link #knobStyle}) and of {@link #lift}, which raises content above glass.
 */
public class ResetButton extends WLButton {

    /** Item icons are drawn at 16 GUI units, the size items are authored for. */
    private static final int ITEM_SIZE = 16;
    /** Shade laid over an item shown in its "off" look. */
    private static final int OFF_SHADE = 0x99000000;

    @Nullable
    private class_1799 icon;
    private boolean iconOff;

    public ResetButton(int x, int y, int width, int height, String label, Runnable onPress, int layer) {
        super(x, y, width, height, label, b -> onPress.run(), false);
        // Sets the glass layer that decides, in extract, whether the icon is lifted.
        style().layer(layer);
    }

    /** Shows {@code stack} centred on the button; {@code off} shades it, for a toggle that is off. */
    public ResetButton icon(@Nullable class_1799 stack, boolean off) {
        this.icon = stack;
        this.iconOff = off;
        return this;
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        super.extract(graphics, mouseX, mouseY, delta);
        // Alpha is clamped to 0..1, and the icon is skipped once it is nearly invisible.
        float alpha = Math.max(0f, Math.min(1f, method_75798()));
        if (this.icon == null || alpha <= 0.001f) return;
        // Centred with integer division; for example a 20-wide button puts the item 2 units in
        // from its left edge.
        int x = method_46426() + (method_25368() - ITEM_SIZE) / 2;
        int y = method_46427() + (method_25364() - ITEM_SIZE) / 2;
        // The icon is lifted only when the button's layer is above TOP_LAYER.
        lift(style().getLayer() > WLRenderSystem.TOP_LAYER, style().getLayer(), () -> stretchContent(() -> {
            graphics.context().item(this.icon, x, y);
            if (this.iconOff) {
                graphics.fillRoundedGradient(x, y, x + ITEM_SIZE, y + ITEM_SIZE, OFF_SHADE, OFF_SHADE,
                        OFF_SHADE, OFF_SHADE, 2f);
            }
        }));
    }

    /**
     * The ordinary knob glass of text buttons, cards and pills, on glass {@code layer}. Always a
     * fresh instance, since callers mutate it.
     */
    public static GlassStyle knobStyle(int layer) {
        return new GlassStyle()
                .layer(layer)
                .blurRadius(6f)
                .tint(0xFFFFFF, 0.08f)
                .refractionStrength(0.8f)
                .refractionThickness(8f)
                .refractionFactor(1.6f)
                .refractionDispersion(2f)
                .bevel(0.5f)
                .brightEdge(0.35f)
                .innerShadow(0.15f)
                .opacity(1f);
    }

    /** Runs {@code body} as content over the glass; lifted content goes to the top stratum. */
    public static void lift(boolean lifted, Runnable body) {
        // TOP_LAYER + 1 always selects the TOP stratum.
        lift(lifted, WLRenderSystem.TOP_LAYER + 1, body);
    }

    /**
     * Runs {@code body} so its text and icons draw as content over glass on {@code layer}. With
     * {@code lifted} false the body runs in the current stratum; otherwise in the stratum of that
     * layer: the top stratum above layer 30 (drawn after the lower glass and text), the ordinary
     * content stratum below.
     */
    public static void lift(boolean lifted, int layer, Runnable body) {
        if (!lifted) {
            body.run();
            return;
        }
        // A layer equal to TOP_LAYER still goes to the CONTENT stratum.
        WLRenderSystem.contentStratum().run(layer > WLRenderSystem.TOP_LAYER
                ? ContentStratum.Kind.TOP : ContentStratum.Kind.CONTENT, body);
    }
}
