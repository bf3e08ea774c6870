package main.walksy.lib.core.gui.modal;

import main.walksy.lib.core.gui.animation.Materialize;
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
    /**
     * Gap kept between the popover and the bounds edges, at 1x; place() multiplies it by uiScale.
     */
    private static final float MARGIN = 8f;
    /**
     * Gap between the anchor and the popover, at 1x.
     */
    private static final float ANCHOR_GAP = 6f;
    /**
     * Corner radius at 1x, scaled when drawn.
     */
    private static final float CORNER = 14f;

    private final float uiScale;
    private final int boundsW, boundsH;

    @Nullable
    private PopoverContent content;
    private LiquidRect anchor;
    private boolean centred;
    /** Open progress 0..1, linear in time; the drawn shape eases it. */
    private float progress;
    /**
     * The placed rect in screen px. It is set only by place() on open, and hit tests and drawing
     * reuse it until the next open.
     */
    private int x, y, w, h;

    /** A host placing popovers in a screen of {@code width} by {@code height}. */
    public PopoverHost(float uiScale, int width, int height) {
        this.uiScale = uiScale;
        this.boundsW = width;
        this.boundsH = height;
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
        // The old content must be closed before the new fields are set. Otherwise close() would
        // clear and notify the new content instead.
        close();
        this.content = content;
        this.anchor = anchor;
        this.centred = centred;
        // Restarting at 0 makes each new popover grow out of its anchor again, even when it
        // replaces an open one.
        this.progress = 0f;
        place();
    }

    /** Closes the open popover, if any, and tells it through {@link PopoverContent#onClosed()}. */
    public void close() {
        PopoverContent closing = this.content;
        if (closing == null) return;
        // Cleared before notifying, so an onClosed that calls close() or opens another popover
        // sees nothing open, and onClosed runs only once.
        this.content = null;
        closing.onClosed();
    }

    public boolean isOpen() {
        return this.content != null;
    }

    @Nullable
    public PopoverContent content() {
        return this.content;
    }

    /** Whether the point lies on the popover panel itself. */
    private boolean isOver(double mouseX, double mouseY) {
        // Half-open: the right and bottom edges count as outside.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /** Sizes the popover from its preferred size and places it in the bounds. */
    private void place() {
        PopoverContent c = this.content;
        float m = MARGIN * this.uiScale;
        // The preferred size is capped to the bounds minus both margins, and is at least 1.
        // Example: bounds 300 wide at scale 2 gives m = 16, so the width is at most 268.
        this.w = Math.max(1, Math.min(c.preferredWidth(), Math.round(this.boundsW - 2 * m)));
        this.h = Math.max(1, Math.min(c.preferredHeight(), Math.round(this.boundsH - 2 * m)));
        float px, py;
        if (this.centred) {
            px = (this.boundsW - this.w) / 2f;
            py = (this.boundsH - this.h) / 2f;
        } else {
            float gap = ANCHOR_GAP * this.uiScale;
            // The popover's right edge lines up with the anchor's right edge.
            px = this.anchor.x() + this.anchor.width() - this.w;
            py = this.anchor.y() + this.anchor.height() + gap;
            // Below the anchor when it fits, otherwise above it, otherwise clamped.
            if (py + this.h > this.boundsH - m) {
                float above = this.anchor.y() - gap - this.h;
                // When it fits neither below nor above, it sits against the bottom margin.
                py = above >= m ? above : this.boundsH - m - this.h;
            }
        }
        this.x = Math.round(clamp(px, m, this.boundsW - m - this.w));
        this.y = Math.round(clamp(py, m, this.boundsH - m - this.h));
    }

    private static float clamp(float v, float min, float max) {
        // With an empty range (max < min) the minimum wins, so an oversized popover sticks to the
        // top or left margin.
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
        // Linear in time and capped at 1. At 60 fps each frame adds about 0.0167 / 0.22 ≈ 0.076,
        // so opening takes about 13 frames.
        this.progress = Math.min(1f, this.progress + dtSeconds / OPEN_SECONDS);
        float e = Materialize.easeOut(this.progress);
        GlassStyle panel = SearchBar.defaultStyle().scaled(this.uiScale).layer(LAYER);
        // The whole popover (glass and content) goes to the top stratum, above the panel's text.
        ContentStratum stratum = WLRenderSystem.contentStratum();
        // The drawing runs inside the POPOVER stratum and, within that, the TOP stratum.
        stratum.run(ContentStratum.Kind.POPOVER, () -> stratum.run(ContentStratum.Kind.TOP, () -> {
            this.anchor.extractGrowing(graphics, c.originStyle(), x, y, w, h, CORNER * this.uiScale, panel, e);
            if (c.hasTriggerHandoff()) c.extractTriggerHandoff(graphics, e);
            // Seconds become ticks at 20 per second; for example 0.05 s is 1 tick.
            c.extract(graphics, x, y, w, h, mouseX, mouseY, dtSeconds * 20f, e);
        }));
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
        // Returned even when the content refuses the click, so nothing under the popover receives
        // it.
        return true;
    }

    public boolean mouseDragged(class_11909 event, double dragX, double dragY) {
        PopoverContent c = this.content;
        if (c == null) return false;
        // Drags go to the content wherever the pointer is, and are consumed whatever the content
        // returns.
        c.mouseDragged(event, dragX, dragY, x, y, w, h);
        return true;
    }

    /** Every release reaches the content; it is consumed only if the content takes it. */
    public boolean mouseReleased(class_11909 event) {
        PopoverContent c = this.content;
        // Unlike the other input, a release the content does not take falls through to the screen.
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
        // The content gets Escape (key 256) first; if it handles the key, the popover stays open.
        // The key is consumed either way.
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
        default boolean hasTriggerHandoff() {
            return false;
        }

        /** Draws the trigger at handoff progress {@code handoff} (0 closed, 1 open). */
        default void extractTriggerHandoff(WLGraphics2D graphics, float handoff) {
        }

        /**
         * The host caps this to the bounds minus the margins.
         */
        int preferredWidth();

        int preferredHeight();

        /** The colour set the content draws with. */
        default PopoverStyle style() {
            return PopoverStyle.getDefault();
        }

        /** Glass of the control the popover grows out of (already scaled), or null. */
        @Nullable
        GlassStyle originStyle();

        /** Whether a glass bridge should join the anchor and the popover. */
        default boolean bridged() {
            return false;
        }

        /** Lens strength of the popover glass relative to the panel glass. */
        default float lensScale() {
            return 0.6f;
        }

        /** Draws the content in the host rect; {@code dt} is in ticks, {@code p} the open progress. */
        void extract(WLGraphics2D graphics, int x, int y, int w, int h, int mouseX, int mouseY, float dt, float p);

        /**
         * The host ignores the result; clicks inside are consumed anyway.
         */
        boolean mouseClicked(class_11909 event, boolean doubleClick, int x, int y, int w, int h);

        default boolean mouseDragged(class_11909 event, double dragX, double dragY, int x, int y, int w, int h) {
            return false;
        }

        default boolean mouseReleased(class_11909 event) {
            return false;
        }

        default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, int x, int y, int w, int h) {
            return false;
        }

        default boolean keyPressed(class_11908 event) {
            return false;
        }

        default boolean charTyped(class_11905 event) {
            return false;
        }

        /**
         * Called once when the popover leaves the screen, whatever closed it (its own request, an
         * outside click, Escape, a replacing popover or the screen closing).
         */
        default void onClosed() {
        }
    }
}
