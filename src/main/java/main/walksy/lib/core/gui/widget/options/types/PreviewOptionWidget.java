/*
 * Draws an option's Preview value into a rounded panel below the row label, each frame building a
 * fresh PreviewCanvas from the running time, yaw and pitch and letting the value render into it.
 * Yaw grows with frame time unless a drag is active; drags that start on the canvas add to yaw and
 * pitch instead. The drag flag clears on release or when the mouse handler reports the left button
 * up. Toggles the canvas declares are kept from the last successful render and mirrored by a
 * grow-only pool of ResetButtons, which get pointer events before the canvas does.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.value.Preview;
import main.walksy.lib.api.render.PreviewCanvas;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.ScrollPanel;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11909;
import net.minecraft.class_3532;

/**
 * A live, rotating mini scene drawn with a 2D {@link PreviewCanvas}.
 *
 * <ul>
 *   <li><b>Idle spin</b> the scene auto-rotates on its own while not being dragged.</li>
 *   <li><b>Drag to spin</b> left-drag rotates the scene instead (yaw + clamped pitch).</li>
 *   <li><b>Header fade</b> the label fades with the header alpha set by the scroll panel.</li>
 * </ul>
 */
public class PreviewOptionWidget extends OptionRowWidget<Preview> implements ScrollPanel.ExtendedPaint {

    /**
     * Canvas height before uiScale; the row's total height is computed from it once, in the
     * constructor.
     */
    private static final float CANVAS_HEIGHT = 150f;
    private static final float BOTTOM_PADDING = 6f;
    private static final float CORNER_RADIUS = 10f;
    private static final float BACKGROUND_ALPHA = 0.05f;

    private static final float START_YAW = 0.6f;
    private static final float START_PITCH = 0.35f;
    /** Auto-spin speed per unit of frame delta. */
    private static final float SPIN_SPEED = 0.5f;
    /** Rotation per pixel of drag. */
    private static final float DRAG_SENSITIVITY = 0.012f;
    /**
     * Bound for pitch after each drag step; yaw has no bound and keeps growing with spin and drag.
     */
    private static final float MAX_PITCH = 1.4f;

    /**
     * Grow-only pool: when a later render declares fewer toggles, the extra buttons stay but are
     * neither drawn nor given events (see visibleButtons).
     */
    private final List<ResetButton> buttons = new ArrayList<>();
    /**
     * Toggles from the last render that did not throw; a failed render keeps the previous list.
     */
    private List<PreviewCanvas.Toggle> toggles = List.of();

    private float yaw = START_YAW;
    private float pitch = START_PITCH;
    /**
     * Seconds summed from frame deltas and passed to every canvas.
     */
    private float time;

    private float headerAlpha = 1f;
    private boolean dragging;

    public PreviewOptionWidget(Option<Preview> option, RowContext ctx, int x, int y, int width, int rowHeight) {
        super(option, ctx, x, y, width, rowHeight);
        // Passes method_53533 the header, canvas and padding heights summed and rounded; e.g.
        // uiScale 1 and a label height of 20 give 20 + 150 + 6 = 176.
        method_53533(Math.round(headerHeight() + canvasHeight() + BOTTOM_PADDING * uiScale));
    }

    private float headerHeight() {
        return rowLabelHeight();
    }

    private float canvasHeight() {
        return CANVAS_HEIGHT * uiScale;
    }

    private float canvasX() {
        return method_46426() + 8f * uiScale;
    }

    private float canvasY() {
        return method_46427() + headerHeight();
    }

    private float canvasWidth() {
        // Insets 8 scaled pixels on each side, matching canvasX; e.g. width 300 at uiScale 1 gives
        // 284.
        return method_25368() - 8f * uiScale * 2;
    }

    /**
     * Half-open bounds: the left and top edges count, the right and bottom edges do not.
     */
    private boolean isOverCanvas(double mx, double my) {
        return mx >= canvasX() && mx < canvasX() + canvasWidth()
                && my >= canvasY() && my < canvasY() + canvasHeight();
    }

    @Override
    public float paintBottom() {
        return method_46427() + method_25364();
    }

    @Override
    public void setHeaderAlpha(float alpha) {
        headerAlpha = class_3532.method_15363(alpha, 0f, 1f);
    }

    // Not used by this widget.
    @Override
    public void setDissolveBand(float top, float height) {
    }

    @Override
    protected float labelAlpha(float alpha) {
        // Header alpha multiplies the row alpha; e.g. row 0.8 with header 0.5 draws the label at
        // 0.4.
        return alpha * headerAlpha;
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float deltaSeconds,
                                  float alpha, boolean available) {
        time += deltaSeconds;
        // Ends a drag once the left button is no longer down, even if no release event reached
        // this widget.
        if (dragging && !WalksyLib.getInstance().getMouseHandler().isLeftDown()) {
            dragging = false;
        }
        if (!dragging) {
            // Spins only while idle; e.g. a 0.1 s frame adds 0.05 to yaw.
            yaw += SPIN_SPEED * deltaSeconds;
        }

        float cx = canvasX();
        float cy = canvasY();
        float cw = canvasWidth();
        float ch = canvasHeight();

        // The fill starts from the theme label colour with BACKGROUND_ALPHA, then withAlpha is
        // applied again with the row alpha; all four gradient corners share it, so the panel is
        // one flat colour.
        int bg = ColorUtils.withAlpha(Theme.get().label(), BACKGROUND_ALPHA);
        bg = ColorUtils.withAlpha(bg, alpha);
        graphics.fillRoundedGradient(cx, cy, cx + cw, cy + ch, bg, bg, bg, bg, CORNER_RADIUS * uiScale);

        var canvas = new PreviewCanvas(graphics, cx, cy, cw, ch, alpha, uiScale, time, yaw, pitch);
        // A render that throws is logged, and flush and the toggle update are skipped, leaving the
        // previous toggles; the buttons are still drawn.
        try {
            option.getValue().render(canvas);
            canvas.flush();
            toggles = canvas.toggles();
        } catch (RuntimeException e) {
            WalksyLib.getLogger().err("Preview '" + option.getName() + "' failed to draw: " + e);
        }

        extractButtons(graphics, mouseX, mouseY, alpha);
    }

    /** Syncs one {@link ResetButton} per declared toggle. */
    private void extractButtons(WLGraphics2D graphics, int mouseX, int mouseY, float alpha) {
        // Buttons are made only for new toggle indices; each captures its index, not a toggle, so
        // a click runs whichever toggle holds that index then. Size is read from the toggle only
        // at creation.
        while (buttons.size() < toggles.size()) {
            final int index = buttons.size();
            int size = Math.round(toggles.get(index).size());
            buttons.add(new ResetButton(0, 0, size, size, "", () -> runToggle(index), 12));
        }
        for (int i = 0; i < toggles.size(); i++) {
            PreviewCanvas.Toggle t = toggles.get(i);
            ResetButton btn = buttons.get(i);
            // Position, icon and alpha are refreshed every frame from the matching toggle; the
            // icon's second argument is the inverse of the toggle's on state.
            btn.method_46421(Math.round(t.x()));
            btn.method_46419(Math.round(t.y()));
            btn.icon(t.icon(), !t.on());
            btn.method_25350(alpha);       // fade with the row
            graphics.widget(btn, mouseX, mouseY, 0f);
        }
    }

    private void runToggle(int index) {
        // Guards against an index past the current list, which happens once a later render
        // declares fewer toggles.
        if (index < toggles.size()) toggles.get(index).action().run();
    }

    private List<ResetButton> visibleButtons() {
        // A view over the buttons that match a current toggle, not a copy.
        return buttons.subList(0, Math.min(buttons.size(), toggles.size()));
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Toggle buttons take priority so a click on one never starts a spin-drag.
        for (ResetButton button : visibleButtons()) {
            if (button.method_25402(event, doubleClick)) return true;
        }
        // Only button 0 on the canvas starts a drag and consumes the click; anything else falls
        // through unhandled.
        if (event.method_74245() == 0 && isOverCanvas(event.comp_4798(), event.comp_4799())) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        for (ResetButton button : visibleButtons()) {
            if (button.method_25403(event, dragX, dragY)) return true;
        }
        if (!dragging) return false;
        // E.g. 50 px of horizontal drag adds 0.6 to yaw.
        yaw += (float) dragX * DRAG_SENSITIVITY;
        pitch += (float) dragY * DRAG_SENSITIVITY;
        pitch = class_3532.method_15363(pitch, -MAX_PITCH, MAX_PITCH);
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        for (ResetButton button : visibleButtons()) {
            if (button.method_25406(event)) return true;
        }
        // Reports the release as handled only if it ended a drag.
        boolean was = dragging;
        dragging = false;
        return was;
    }
}
