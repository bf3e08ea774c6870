package main.walksy.lib.core.gui.widget;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

/**
 * A vertical scroll container. Its children are stacked top to bottom every frame from their
 * current heights (rows may resize themselves), clipped to the viewport, and scrolled with the
 * wheel; a thumb at the right edge shows the position. A click goes to the child under it, which
 * then takes the drags and keys; every child gets every release.
 */
public class ScrollPanel extends WLWidget {

    /** Parked pointer for children drawn while the pointer is outside the viewport. */
    private static final int AWAY = -10000;
    /**
     * Scroll distance per wheel notch at 1x, multiplied by uiScale.
     */
    private static final float WHEEL_STEP = 24f;
    private static final float BAR_WIDTH = 3f;
    /** Height of the band at the top edge in which headers dissolve while scrolling away. */
    private static final float DISSOLVE_BAND = 10f;

    private final float uiScale;
    private final List<Slot> slots = new ArrayList<>();
    /** Offset of each slot's top within the content, from the last layout. */
    private final List<Integer> offsets = new ArrayList<>();
    private int contentHeight;
    private float scroll;

    @Nullable
    private class_339 focused;

    public ScrollPanel(int x, int y, int width, int height, float uiScale) {
        super(x, y, width, height);
        this.uiScale = uiScale;
    }

    /** A child and the gap above it. */
    public record Slot(class_339 widget, int gapBefore) {
    }

    /** Children whose stacked height is not (only) their widget height, and who take clicks early. */
    public interface Row {

        /** The height stacked for this child this frame. */
        int layoutHeight();

        /** Clicks the child handles before its own click handler (e.g. a reset control). */
        boolean interceptClick(class_11909 event, boolean doubleClick);

        /** Releases the child handles besides its own release handler. */
        boolean interceptRelease(class_11909 event);
    }

    /**
     * Paint hooks for children that draw beyond their bounds or fade their header while scrolled
     * under the top edge.
     */
    public interface ExtendedPaint {

        /** Bottom y of what the child really paints, used for culling. */
        float paintBottom();

        /** The header alpha (0..1) while the child scrolls under the top edge. */
        void setHeaderAlpha(float alpha);

        /** The band at the top edge in which content dissolves. */
        void setDissolveBand(float top, float height);
    }

    /** Replaces the children, keeping the scroll; the focused child keeps focus if still present. */
    public void setContent(List<Slot> content) {
        this.slots.clear();
        this.slots.addAll(content);
        // Compared by identity. A focused child that is no longer present loses focus and is told
        // so.
        if (this.slots.stream().noneMatch(slot -> slot.widget() == this.focused)) setFocused(null);
        layout();
    }

    public List<Slot> content() {
        // A copy, so changes by the caller do not reach the panel.
        return List.copyOf(this.slots);
    }

    private static int heightOf(class_339 widget) {
        return widget instanceof Row row ? row.layoutHeight() : widget.method_25364();
    }

    /** Stacks the children from the current scroll and their current heights. */
    private void layout() {
        this.offsets.clear();
        int offset = 0;
        for (int i = 0; i < this.slots.size(); i++) {
            Slot slot = this.slots.get(i);
            // The first slot's gap is ignored, so content starts at the viewport top.
            if (i > 0) offset += slot.gapBefore();
            this.offsets.add(offset);
            offset += heightOf(slot.widget());
        }
        this.contentHeight = offset;
        // Clamped once the content height is known, so shrinking content pulls the scroll back.
        this.scroll = Math.max(0f, Math.min(this.scroll, maxScroll()));
        // Rounded, so children sit on whole units.
        int top = method_46427() - Math.round(this.scroll);
        for (int i = 0; i < this.slots.size(); i++) {
            this.slots.get(i).widget().method_46419(top + this.offsets.get(i));
        }
    }

    private float maxScroll() {
        // 0 when the content fits in the viewport.
        return Math.max(0, this.contentHeight - method_25364());
    }

    public void setScroll(float scroll) {
        this.scroll = scroll;
        layout();
    }

    /** Scrolls so {@code widget}'s top sits at the top of the viewport (as far as the content allows). */
    public void scrollTo(class_339 widget) {
        for (int i = 0; i < this.slots.size(); i++) {
            // A widget not in the panel leaves the scroll unchanged. If a widget appears twice,
            // the last occurrence wins.
            if (this.slots.get(i).widget() == widget) setScroll(this.offsets.get(i));
        }
    }

    private boolean isInViewport(double mouseX, double mouseY) {
        return mouseX >= method_46426() && mouseX < method_46426() + method_25368()
                && mouseY >= method_46427() && mouseY < method_46427() + method_25364();
    }

    @Override
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {
        float alpha = Math.max(0f, Math.min(1f, method_75798()));
        if (alpha <= 0.001f) return;
        // Laid out every frame because rows may change their height.
        layout();
        float top = method_46427();
        float bottom = top + method_25364();
        float band = DISSOLVE_BAND * this.uiScale;
        boolean inside = isInViewport(mouseX, mouseY);
        // The pointer is parked outside the viewport, so clipped children show no hover.
        int mx = inside ? mouseX : AWAY;
        int my = inside ? mouseY : AWAY;

        graphics.enableScissorWithin(method_46426(), top, method_46426() + method_25368(), bottom);
        try {
            // A copy, so a child that changes the content while drawing does not disturb the loop.
            for (Slot slot : List.copyOf(this.slots)) {
                class_339 child = slot.widget();
                float childTop = child.method_46427();
                float paintBottom = child instanceof ExtendedPaint paint ? paint.paintBottom()
                        : childTop + heightOf(child);
                // Culled by what the child really paints, so overhanging parts are still drawn.
                if (paintBottom <= top || childTop >= bottom) continue;
                if (child instanceof ExtendedPaint paint) {
                    paint.setDissolveBand(top, band);
                    // Not clamped here. It is 1 when the child's top is one band below the
                    // viewport top and 0 at the top. Example: band 20 and a top 10 above gives
                    // 0.5; it goes negative farther up.
                    paint.setHeaderAlpha((childTop - top + band) / band);
                }
                child.method_25350(alpha);
                graphics.widget(child, mx, my, delta);
            }
        } finally {
            graphics.disableScissor();
        }
        extractBar(graphics, alpha);
    }

    /** The scroll bar thumb, inside the right edge of the viewport. */
    private void extractBar(WLGraphics2D graphics, float alpha) {
        if (maxScroll() <= 0) return;
        float h = method_25364();
        // Proportional to the visible share, with a minimum of 16 at 1x. Example: a 200-high
        // viewport and 800 of content give a 50-high thumb.
        float thumb = Math.max(16f * this.uiScale, h * h / this.contentHeight);
        // The thumb travels from the viewport top at scroll 0 to its bottom at maxScroll.
        float y0 = method_46427() + (h - thumb) * this.scroll / maxScroll();
        float x1 = method_46426() + method_25368();
        float w = BAR_WIDTH * this.uiScale;
        int color = ColorUtils.withAlpha(Theme.get().tertiaryLabel(), alpha);
        graphics.fillRoundedGradient(x1 - w, y0, x1, y0 + thumb, color, color, color, color, w / 2f);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mx = event.comp_4798();
        double my = event.comp_4799();
        // Clicks outside the viewport are not handled and leave focus unchanged.
        if (!isInViewport(mx, my)) return false;
        for (Slot slot : List.copyOf(this.slots)) {
            class_339 child = slot.widget();
            int childTop = child.method_46427();
            // Only the stacked height counts, so clicks in the gaps hit no child.
            if (my < childTop || my >= childTop + heightOf(child)) continue;
            // When interceptClick takes the click, the child's own click handler does not run.
            boolean taken = (child instanceof Row row && row.interceptClick(event, doubleClick))
                    || child.method_25402(event, doubleClick);
            if (taken) {
                setFocused(child);
                return true;
            }
        }
        // A click on empty space, or one every child refuses, clears focus.
        setFocused(null);
        return false;
    }

    /** Moves keyboard focus; the child losing it is told, so it can end captures and edits. */
    public void setFocused(@Nullable class_339 child) {
        if (this.focused == child) return;
        if (this.focused != null) this.focused.method_25365(false);
        this.focused = child;
        if (child != null) child.method_25365(true);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // Drags go only to the focused child, wherever the pointer is.
        return this.focused != null && this.focused.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        boolean handled = false;
        // A copy, because a release can fire a callback that changes the content.
        for (Slot slot : List.copyOf(this.slots)) {
            class_339 child = slot.widget();
            if (child instanceof Row row) handled |= row.interceptRelease(event);
            // A non-short-circuit OR, so every child sees every release, including one that ends a
            // drag outside it.
            handled |= child.method_25406(event);
        }
        return handled;
    }

    /** Wheel scrolling inside the viewport. */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isInViewport(mouseX, mouseY) || maxScroll() <= 0) return false;
        // Positive scrollY scrolls up; setScroll clamps the result.
        setScroll(this.scroll - (float) scrollY * WHEEL_STEP * this.uiScale);
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        return this.focused != null && this.focused.method_25404(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return this.focused != null && this.focused.method_25400(event);
    }
}
