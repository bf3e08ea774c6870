package main.walksy.lib.core.gui.modal;

import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.style.PopoverStyle;
import main.walksy.lib.core.gui.widget.SearchBar;
import main.walksy.lib.core.render.ContentStratum;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.glass.api.GlassStyle;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;

/**
 * Shows one popover at a time over a screen, either anchored next to a control or centred, and
 * growing out of its anchor. While open it is modal: it takes every input, a primary click outside
 * it or Escape closes it, and it covers every point for {@code coveredByOverlay}.
 */
public final class PopoverHost {

    /** Glass layer of popover panels; their content sits above it. */
    public static final int LAYER = 30;
    /** Seconds the open transition takes. */
    private static final float OPEN_SECONDS = 0.22f;
    private static final float MARGIN = 8f;
    private static final float ANCHOR_GAP = 6f;
    private static final float CORNER = 14f;

    private final float uiScale;
    private int boundsX, boundsY, boundsW, boundsH;

    @Nullable
    private PopoverContent content;
    @Nullable
    private LiquidRect anchor;
    private boolean centred;
    /** Open progress 0..1, linear in time; the drawn shape eases it. */
    private float progress;
    private int x, y, w, h;

    public PopoverHost(float uiScale) {
        this.uiScale = uiScale;
    }

    /** The area popovers are placed in (normally the whole screen). */
    public void setBounds(int x, int y, int width, int height) {
        this.boundsX = x;
        this.boundsY = y;
        this.boundsW = width;
        this.boundsH = height;
        if (this.content != null) place();
    }

    /** Opens {@code content} next to {@code anchor}, replacing any open popover. */
    public void openAt(LiquidRect anchor, PopoverContent content) {
        open(anchor, content, false);
    }

    /** Opens {@code content} centred in the bounds, growing out of {@code anchor}. */
    public void openCentered(LiquidRect anchor, PopoverContent content) {
        open(anchor, content, true);
    }

    private void open(LiquidRect anchor, PopoverContent content, boolean centred) {
        if (content == null) return;
        close();
        this.content = content;
        this.anchor = anchor;
        this.centred = centred;
        this.progress = 0f;
        place();
    }

    /** Closes the open popover, if any, and tells it through {@link PopoverContent#onClosed()}. */
    public void close() {
        PopoverContent closing = this.content;
        if (closing == null) return;
        this.content = null;
        this.anchor = null;
        closing.onClosed();
    }

    public boolean isOpen() {
        return this.content != null;
    }

    @Nullable
    public PopoverContent content() {
        return this.content;
    }

    /** Whether an open popover covers the point; the host is modal, so that is every point. */
    public boolean covers(double mouseX, double mouseY) {
        return this.content != null;
    }

    /** Whether the point lies on the popover panel itself. */
    public boolean isOver(double mouseX, double mouseY) {
        return this.content != null && mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /** Sizes the popover from its preferred size and places it in the bounds. */
    private void place() {
        PopoverContent c = this.content;
        float m = MARGIN * this.uiScale;
        this.w = Math.max(1, Math.min(c.preferredWidth(), Math.round(this.boundsW - 2 * m)));
        this.h = Math.max(1, Math.min(c.preferredHeight(), Math.round(this.boundsH - 2 * m)));
        float px, py;
        if (this.centred || this.anchor == null) {
            px = this.boundsX + (this.boundsW - this.w) / 2f;
            py = this.boundsY + (this.boundsH - this.h) / 2f;
        } else {
            float gap = ANCHOR_GAP * this.uiScale;
            px = this.anchor.x() + this.anchor.width() - this.w;
            py = this.anchor.y() + this.anchor.height() + gap;
            // Below the anchor when it fits, otherwise above it, otherwise clamped.
            if (py + this.h > this.boundsY + this.boundsH - m) {
                float above = this.anchor.y() - gap - this.h;
                py = above >= this.boundsY + m ? above : this.boundsY + this.boundsH - m - this.h;
            }
        }
        this.x = Math.round(clamp(px, this.boundsX + m, this.boundsX + this.boundsW - m - this.w));
        this.y = Math.round(clamp(py, this.boundsY + m, this.boundsY + this.boundsH - m - this.h));
    }

    private static float clamp(float v, float min, float max) {
        return max < min ? min : Math.max(min, Math.min(max, v));
    }

    /**
     * Draws the open popover: its glass grows from the anchor shape and material to its own, and the
     * content (raised above the glass) gets the open progress. {@code dtSeconds} is converted to
     * ticks for the content.
     */
    public void extract(WLGraphics2D graphics, int mouseX, int mouseY, float dtSeconds) {
        PopoverContent c = this.content;
        if (c == null) return;
        if (dtSeconds > 0f && Float.isFinite(dtSeconds)) {
            this.progress = Math.min(1f, this.progress + dtSeconds / OPEN_SECONDS);
        }
        float e = ease(this.progress);
        LiquidRect from = this.anchor != null ? this.anchor
                : new LiquidRect(x + w / 2f, y + h / 2f, 0f, 0f, 0f);
        float gx = lerp(from.x(), x, e);
        float gy = lerp(from.y(), y, e);
        float gw = Math.max(1f, lerp(from.width(), w, e));
        float gh = Math.max(1f, lerp(from.height(), h, e));
        float corner = Math.min(lerp(from.cornerRadius(), CORNER * this.uiScale, e), Math.min(gw, gh) / 2f);

        GlassStyle panel = SearchBar.defaultStyle().scaled(this.uiScale).layer(LAYER);
        GlassStyle origin = c.originStyle();
        GlassStyle style = origin != null && e < 1f ? GlassStyle.lerp(origin, panel, e).layer(LAYER) : panel;
        float dtTicks = Math.max(0f, dtSeconds) * 20f;
        // The whole popover (glass and content) goes to the top stratum, above the panel's text.
        ContentStratum stratum = WLRenderSystem.contentStratum();
        stratum.run(ContentStratum.Kind.POPOVER, () -> stratum.run(ContentStratum.Kind.TOP, () -> {
            graphics.glass().dimensions(gx, gy, gw, gh).cornerRadius(corner).style(style).extract();
            if (c.hasTriggerHandoff()) c.extractTriggerHandoff(graphics, e);
            c.extract(graphics, x, y, w, h, mouseX, mouseY, dtTicks, e);
        }));
    }

    private static float ease(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Clicks inside go to the content; a primary click outside closes. Always consumed while open. */
    public boolean mouseClicked(class_11909 event, boolean doubleClick) {
        PopoverContent c = this.content;
        if (c == null) return false;
        if (isOver(event.comp_4798(), event.comp_4799())) {
            c.mouseClicked(event, doubleClick, x, y, w, h);
        } else if (event.method_74245() == 0) {
            close();
        }
        return true;
    }

    public boolean mouseDragged(class_11909 event, double dragX, double dragY) {
        PopoverContent c = this.content;
        if (c == null) return false;
        c.mouseDragged(event, dragX, dragY, x, y, w, h);
        return true;
    }

    /** Every release reaches the content; it is consumed only if the content takes it. */
    public boolean mouseReleased(class_11909 event) {
        PopoverContent c = this.content;
        return c != null && c.mouseReleased(event);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        PopoverContent c = this.content;
        if (c == null) return false;
        c.mouseScrolled(mouseX, mouseY, scrollX, scrollY, x, y, w, h);
        return true;
    }

    /** Keys go to the content; Escape it leaves unhandled closes the popover. */
    public boolean keyPressed(class_11908 event) {
        PopoverContent c = this.content;
        if (c == null) return false;
        if (!c.keyPressed(event) && event.comp_4795() == 256) close();
        return true;
    }

    public boolean charTyped(class_11905 event) {
        PopoverContent c = this.content;
        if (c == null) return false;
        c.charTyped(event);
        return true;
    }

    /** The body of a popover. Sizes are in scaled GUI px; the host passes its rect to each call. */
    public interface PopoverContent {

        /** True when the content draws its trigger control itself during the open handoff. */
        boolean hasTriggerHandoff();

        /** Draws the trigger at handoff progress {@code handoff} (0 closed, 1 open). */
        void extractTriggerHandoff(WLGraphics2D graphics, float handoff);

        int preferredWidth();

        int preferredHeight();

        /** The colour set the content draws with. */
        PopoverStyle style();

        /** Glass of the control the popover grows out of (already scaled), or null. */
        @Nullable
        GlassStyle originStyle();

        /** Whether a glass bridge should join the anchor and the popover. */
        boolean bridged();

        /** Lens strength of the popover glass relative to the panel glass. */
        float lensScale();

        /** Draws the content in the host rect; {@code dt} is in ticks, {@code p} the open progress. */
        void extract(WLGraphics2D graphics, int x, int y, int w, int h, int mouseX, int mouseY, float dt, float p);

        boolean mouseClicked(class_11909 event, boolean doubleClick, int x, int y, int w, int h);

        boolean mouseDragged(class_11909 event, double dragX, double dragY, int x, int y, int w, int h);

        boolean mouseReleased(class_11909 event);

        boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, int x, int y, int w, int h);

        boolean keyPressed(class_11908 event);

        boolean charTyped(class_11905 event);

        /**
         * Called once when the popover leaves the screen, whatever closed it (its own request, an
         * outside click, Escape, a replacing popover or the screen closing).
         */
        default void onClosed() {
        }
    }
}
