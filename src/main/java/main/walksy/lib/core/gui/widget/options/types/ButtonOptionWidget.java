/*
 * Option row whose value is an action: the whole row works as a button, a hover fill fades in and
 * out over it, and a click on the row runs the stored Runnable.
 */
package main.walksy.lib.core.gui.widget.options.types;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;

public class ButtonOptionWidget extends OptionRowWidget<Runnable> {

    private static final float HOVER_SPEED = 14;
    private static final float CORNER_RATIO = 0.28f;
    private static final float CARD_RADIUS = 6;

    private float hoverAnim;

    public ButtonOptionWidget(Option<Runnable> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);
    }

    @Override
    protected boolean dimsDescription() {
        return false;
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        // hover covers the whole card (the click target), not just the label or pill glyphs
        boolean over = isOverRow(mouseX, mouseY) && !coveredByOverlay(mouseX, mouseY);
        boolean light = available && over;

        WLRenderSystem.cursors().requestControl(over, available);
        hoverAnim = MathUtils.approach(hoverAnim, light ? 1 : 0, HOVER_SPEED, dt);
        // Once the fade is almost at zero nothing is drawn, which avoids filling an invisible
        // shape.
        if (hoverAnim <= 0.001f) return;

        float h = rowLabelHeight();
        int fill = ColorUtils.withAlpha(Theme.get().hoverFillArgb(), alpha * hoverAnim);
        // The radius is 28% of the row height, capped at 6 scaled units; for example, height 30 at
        // scale 1 gives min(8.4, 6) = 6.
        float radius = Math.min(h * CORNER_RATIO, CARD_RADIUS * uiScale);
        graphics.fillRoundedGradient(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + h, fill, fill, fill, fill, radius);
    }

    public void method_25348(class_11909 event, boolean doubleClick) {
        // Rows that are not interactive ignore clicks, and the action runs only when the click
        // lands on the row.
        if (!isInteractive()) return;

        if (isOverRow(event.comp_4798(), event.comp_4799())) {
            option.getValue().run();
        }
    }
}
