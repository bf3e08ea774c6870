/*
 * Draws a compact dropdown control for choosing one value out of a fixed list: each extract call
 * measures the current value's name, lays out a glass pill ending at the given right edge,
 * animates its hover glow and draws the label and a chevron. The pill bounds saved there drive hit
 * testing and anchor the popover. open hands a fresh ValueList to the popover callback; that list
 * reads the same getter, values and namer, writes picks through the setter, and clears the open
 * flag when the host reports it closed.
 */
package main.walksy.lib.core.gui.widget.options.control;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import main.walksy.lib.core.gui.animation.Materialize;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.PopoverStyle;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;

/**
 * A right-aligned glass pill showing the current value's name with a down chevron. Opening it
 * shows every value as a list popover anchored under the pill; picking one sets the value and
 * closes the list.
 */
public final class PillSelectorWidget<T> {

    /**
     * Sizes at 1x, multiplied by uiScale: PAD is the inset on each side of the pill content,
     * HEIGHT_RATIO the pill's share of the row height, CHEVRON the icon side and CHEVRON_GAP the
     * space between text and icon; HOVER_SPEED is the rate given to MathUtils.approach.
     */
    private static final float PAD = 8f, HEIGHT_RATIO = 0.8f, CHEVRON = 7f, CHEVRON_GAP = 4f, HOVER_SPEED = 14f;
    /** List metrics at 1x: row height, inner padding and the most rows shown before it scrolls. */
    private static final float ROW_H = 16f, LIST_PAD = 5f;
    private static final int MAX_ROWS = 8;

    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final List<T> values;
    private final Function<T, String> namer;
    private final GlassStyle style;
    private final float uiScale;
    private final int popoverLayer;
    @Nullable private final BiConsumer<LiquidRect, PopoverHost.PopoverContent> onOpenPopoverAt;
    @Nullable private final Runnable onClosePopover;

    /**
     * Pill bounds from the latest extract; isOverPill, open and the list's preferredWidth read
     * them, so they follow the last drawn frame and stay zero until the first one.
     */
    private float pillX, pillY, pillW, pillH;
    private float hoverAnim;
    /**
     * Set by open and cleared only by ValueList.onClosed, so it tracks the host's popover rather
     * than clicks on the pill.
     */
    private boolean open;

    public PillSelectorWidget(Supplier<T> getter, Consumer<T> setter, List<T> values, Function<T, String> namer,
                              GlassStyle style, float uiScale, int popoverLayer,
                              @Nullable BiConsumer<LiquidRect, PopoverHost.PopoverContent> onOpenPopoverAt,
                              @Nullable Runnable onClosePopover) {
        this.getter = getter;
        this.setter = setter;
        this.values = values;
        this.namer = namer;
        this.style = style;
        this.uiScale = uiScale;
        this.popoverLayer = popoverLayer;
        this.onOpenPopoverAt = onOpenPopoverAt;
        this.onClosePopover = onClosePopover;
    }

    /** The pill glass: the ordinary knob on layer 10. Fresh each call. */
    public static GlassStyle defaultStyle() {
        return ResetButton.knobStyle(10);
    }

    private float textSize() {
        return Type.FOOTNOTE.size() * uiScale;
    }

    /**
     * Draws the pill with its right edge at {@code rightEdgeX}, centred in the row.
     *
     * @param dtTicks frame delta in ticks
     */
    public void extract(WLGraphics2D g, float alpha, float rightEdgeX, float rowY, float rowHeight,
                        int mouseX, int mouseY, float dtTicks) {
        if (Fonts.SFPRO_DISPLAY == null) return;
        String label = namer.apply(getter.get());
        float size = textSize();
        float textW = Fonts.SFPRO_DISPLAY.width(label, size);
        float chevron = CHEVRON * uiScale;
        // At uiScale 1 with a row 20 high and a 40-wide label, the pill is 16 high and 40 + 4 + 7
        // + 16 = 67 wide, starts 67 left of rightEdgeX and sits 2 below rowY.
        pillH = rowHeight * HEIGHT_RATIO;
        pillW = textW + CHEVRON_GAP * uiScale + chevron + 2 * PAD * uiScale;
        pillX = rightEdgeX - pillW;
        pillY = rowY + (rowHeight - pillH) / 2f;

        // While the list is open the pill never counts as hovered, so no pointer cursor is
        // requested over it.
        boolean hover = !open && isOverPill(mouseX, mouseY);
        WLRenderSystem.cursors().requestIf(hover, Cursors.Cursor.POINTER);
        // The glow eases toward 1 while hovered or open and back to 0 otherwise; the tick delta is
        // divided by 20 to give the step in seconds.
        hoverAnim = MathUtils.approach(hoverAnim, hover || open ? 1f : 0f, HOVER_SPEED, dtTicks / 20f);

        g.glass().dimensions(pillX, pillY, pillW, pillH).cornerRadius(pillH / 2f)
                .style(style.scaled(uiScale).opacity(alpha)).hover(hoverAnim).extract();
        int color = ColorUtils.withAlpha(Theme.get().label(), alpha);
        float textX = pillX + PAD * uiScale;
        float baseline = pillY + pillH / 2f + size * 0.59043f * 0.5f;
        Fonts.SFPRO_DISPLAY.extract(g, label, textX, Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size), size, color);
        // The chevron points down, or up while the list is open.
        Icons.CHEVRON.extractRotated(g, textX + textW + CHEVRON_GAP * uiScale, pillY + (pillH - chevron) / 2f,
                chevron, ColorUtils.withAlpha(Theme.get().secondaryLabel(), alpha), open ? -90f : 90f);
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isOverPill(double mx, double my) {
        return mx >= pillX && mx < pillX + pillW && my >= pillY && my < pillY + pillH;
    }

    /** Opens the value list under the pill; the caller checks there is a popover callback. */
    public void open() {
        open = true;
        // The anchor is the last drawn pill with a corner radius of half its height, and each
        // opening builds a new list, so scroll restarts at 0.
        onOpenPopoverAt.accept(new LiquidRect(pillX, pillY, pillW, pillH, pillH / 2f), new ValueList());
    }

    /** The popover listing every value; the current one is marked in the accent colour. */
    private final class ValueList implements PopoverHost.PopoverContent {

        /**
         * How far the rows are shifted up, kept between 0 and maxScroll.
         */
        private float scroll;

        private float rowH() {
            return ROW_H * uiScale;
        }

        private float pad() {
            return LIST_PAD * uiScale;
        }

        private float maxScroll(int h) {
            // Ten values at scale 1 take 160 units; in a list 138 high (128 inside the padding)
            // the rows can scroll by 32.
            return Math.max(0f, values.size() * rowH() - (h - 2 * pad()));
        }

        @Override
        public int preferredWidth() {
            float widest = 0;
            if (Fonts.SFPRO_DISPLAY != null) {
                for (T v : values) widest = Math.max(widest, Fonts.SFPRO_DISPLAY.width(namer.apply(v), textSize()));
            }
            // Sized to fit the widest name plus list padding, pill padding and room for the
            // selection dot, but never narrower than the pill: a widest name of 50 at scale 1
            // gives 50 + 10 + 16 + 7 = 83.
            return Math.round(Math.max(pillW, widest + 2 * pad() + 2 * PAD * uiScale + CHEVRON * uiScale));
        }

        @Override
        public int preferredHeight() {
            // At most MAX_ROWS rows are shown before scrolling: three values give 3 × 16 + 10 =
            // 58, twenty are capped at 8 × 16 + 10 = 138.
            return Math.round(Math.min(values.size(), MAX_ROWS) * rowH() + 2 * pad());
        }

        private int rowAt(double my, int y) {
            // A point 20 below the top padding with scroll 0 gives row 1; points above the first
            // row give -1, but points below the last row can yield an index past the end, so
            // callers check the bounds.
            double local = my - (y + pad()) + scroll;
            return local < 0 ? -1 : (int) (local / rowH());
        }

        @Override
        public void extract(WLGraphics2D g, int x, int y, int w, int h, int mx, int my, float dt, float p) {
            if (Fonts.SFPRO_DISPLAY == null) return;
            // Clamped again each frame because the height the host grants may differ from the one
            // last scrolled with.
            scroll = Math.max(0f, Math.min(scroll, maxScroll(h)));
            PopoverStyle st = style();
            float size = textSize(), rowH = rowH(), pad = pad();
            // The padding bands are left out, so only points over the row area can highlight a
            // row.
            boolean inside = mx >= x && mx < x + w && my >= y + pad && my < y + h - pad;
            int hovered = inside ? rowAt(my, y) : -1;
            T current = getter.get();
            float a = Materialize.enter(g.pose(), p, x + w / 2f, y + h / 2f, uiScale);
            // Rows that scroll partly out are clipped to the padded band; the finally block undoes
            // both the scissor and the Materialize transform even if drawing throws.
            g.enableScissorWithin(x, y + pad, x + w, y + h - pad);
            try {
                for (int i = 0; i < values.size(); i++) {
                    float top = y + pad + i * rowH - scroll;
                    // Rows entirely outside the panel are skipped without drawing.
                    if (top + rowH < y || top > y + h) continue;
                    T v = values.get(i);
                    if (i == hovered) {
                        int fill = ColorUtils.withAlpha(Theme.get().hoverFillArgb(), a);
                        g.fillRoundedGradient(x + pad, top, x + w - pad, top + rowH, fill, fill, fill, fill, rowH * 0.3f);
                    }
                    boolean selected = v.equals(current);
                    int color = ColorUtils.withAlpha(selected ? st.accent() : st.label(), a);
                    float baseline = top + rowH / 2f + size * 0.59043f * 0.5f;
                    Fonts.SFPRO_DISPLAY.extract(g, namer.apply(v), x + pad + PAD * uiScale,
                            Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size), size, color);
                    if (selected) {
                        // A small round dot, 4 at scale 1, drawn in the accent colour at the right
                        // end of the selected row.
                        float d = 4f * uiScale, dx = x + w - pad - PAD * uiScale - d, dy = top + (rowH - d) / 2f;
                        g.fillRoundedGradient(dx, dy, dx + d, dy + d, color, color, color, color, d / 2f);
                    }
                }
            } finally {
                g.disableScissor();
                Materialize.exit(g.pose());
            }
        }

        @Override
        public boolean mouseClicked(class_11909 event, boolean doubleClick, int x, int y, int w, int h) {
            // When method_74245 returns anything but 0 the click is declined; otherwise it is
            // always consumed, even if it hits no row.
            if (event.method_74245() != 0) return false;
            int i = rowAt(event.comp_4799(), y);
            // Clicks in the top padding give -1 and the extra check rejects the bottom padding, so
            // only a real row sets the value and asks the host to close.
            if (i >= 0 && i < values.size() && event.comp_4799() < y + h - pad()) {
                setter.accept(values.get(i));
                if (onClosePopover != null) onClosePopover.run();
            }
            return true;
        }

        @Override
        public boolean mouseScrolled(double mx, double my, double sx, double sy, int x, int y, int w, int h) {
            // Each scroll unit moves one row height; positive sy moves toward the top, and the
            // result stays in 0..maxScroll.
            scroll = Math.max(0f, Math.min(scroll - (float) sy * rowH(), maxScroll(h)));
            return true;
        }

        @Override
        public void onClosed() {
            // Invoked by the host when the popover goes away, so the pill drops its open state
            // however the list was closed.
            open = false;
        }

        @Override
        public GlassStyle originStyle() {
            // The popover grows out of the pill's own glass, raised to the layer given at
            // construction.
            return style.scaled(uiScale).layer(popoverLayer);
        }
    }
}
