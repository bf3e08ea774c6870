package main.walksy.lib.core.gui.widget;

import java.util.function.BooleanSupplier;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;

/**
 * Group header: a text label at the top-left of the row, optionally collapsible with a
 * trailing chevron that tints towards {@link Theme#label()} on hover.
 */
public class CategoryHolder extends WLWidget {

    /** Chevron size ratio against {@link #textSize}. */
    private static final float CHEVRON_RATIO = 0.8f;
    /** Chevron inset from the content's right edge. */
    private static final float CHEVRON_GAP = 4f;
    private static final float HOVER_SPEED = 14f;

    private final String label;
    private final float textSize;
    private final int color;
    @Nullable
    private final Runnable onToggle;
    @Nullable
    private final BooleanSupplier expanded;
    private float hoverAnim;

    public CategoryHolder(int x, int y, int width, int height, String label, float textSize, int color) {
        this(x, y, width, height, label, textSize, color, null, null);
    }

    /**
     * Toggle variant: draws a trailing chevron (rotated 90° while {@code expanded} holds) and
     * invokes {@code onToggle} when clicked.
     */
    public CategoryHolder(int x, int y, int width, int height, String label, float textSize, int color,
                          @Nullable BooleanSupplier expanded, @Nullable Runnable onToggle) {
        super(x, y, width, height);
        this.label = label;
        this.textSize = textSize;
        this.color = color;
        this.expanded = expanded;
        this.onToggle = onToggle;
    }

    private boolean collapsible() {
        return this.onToggle != null && this.expanded != null;
    }

    /**
     * Collapsible holders hit-test a rect at least as tall as the label; plain headers keep the
     * default hit testing.
     */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        // Height is at least textSize so a label taller than the widget can still be clicked
        // anywhere on it.
        if (!this.collapsible()) return super.method_25405(mouseX, mouseY);
        return mouseX >= this.method_46426() && mouseX < this.method_46426() + this.method_25368()
            && mouseY >= this.method_46427() && mouseY < this.method_46427() + Math.max(this.method_25364(), this.textSize);
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float partialTick) {
        float alpha = Math.max(0f, Math.min(1f, this.method_75798()));
        // A fully faded holder draws nothing and updates no hover or cursor state.
        if (alpha <= 0.001f) return;
        // Only collapsible holders react to hover; plain headers keep their colour and the default
        // cursor.
        boolean hovered = this.collapsible() && this.method_25405(mouseX, mouseY);
        WLRenderSystem.cursors().requestIf(hovered, Cursors.Cursor.POINTER);
        float dt = WLRenderSystem.frameDeltaSeconds();
        this.hoverAnim = MathUtils.approach(this.hoverAnim, hovered ? 1f : 0f, HOVER_SPEED, dt);
        // Chevron and label share this tinted colour so both brighten together on hover.
        int textColor = this.collapsible()
            ? ColorUtils.lerpColor(this.color, Theme.get().label(), this.hoverAnim) : this.color;
        Type.SUBHEADLINE.emphasized().extract(graphics, this.label, this.method_46426(), this.method_46427(),
            this.textSize, ColorUtils.withAlpha(textColor, alpha));
        if (!this.collapsible()) return;
        float size = this.textSize * CHEVRON_RATIO;
        float x = this.method_46426() + this.method_25368() - size - CHEVRON_GAP;
        // The chevron is centred on the label's text height, not the widget height.
        float y = this.method_46427() + (this.textSize - size) / 2f;
        Icons.CHEVRON.extractRotated(graphics, x, y, size, ColorUtils.withAlpha(textColor, alpha),
            this.expanded.getAsBoolean() ? 90f : 0f);
    }

    /** Clicking toggles collapsible (chevron) variants only. */
    public void method_25348(class_11909 event, boolean doubleClick) {
        // Plain headers ignore clicks; the constructor without callbacks leaves both null.
        if (this.collapsible()) this.onToggle.run();
    }
}
