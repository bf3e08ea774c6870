/*
 * Runs a pick-one-entry popover over a catalogue: typed characters and the key handler edit a
 * query, refilter recomputes the shown ids from the Entries and resets scrolling, and extract
 * draws the title, filter field and list as three staggered Materialize sections. A shared
 * vertical layout built from titleTop, filterTop, listTop and listBottom is used by drawing,
 * scroll limits and hit testing alike, so clicks land on the rows as drawn. A click on a row not
 * reported as taken sends its id to onPick and, if asked to, closes the popover.
 */
package main.walksy.lib.core.gui.widget.options.popover;

import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import main.walksy.lib.api.config.value.ListIcon;
import main.walksy.lib.core.gui.animation.Materialize;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.PopoverStyle;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;

import org.jetbrains.annotations.Nullable;

/**
 * Popover that picks one entry of a catalogue: a title, a filter line that takes typed text, and
 * a scrolling list of entries with their icons. Entries already taken are shown dimmed and cannot
 * be picked.
 */
public final class CataloguePickerPopover implements PopoverHost.PopoverContent {

    /** The catalogue as the picker sees it. */
    public interface Entries {
        /** Every id the picker can offer, in display order. */
        List<String> values();

        /** The label shown for {@code value}. */
        String label(String value);

        /** The icon shown beside {@code value}, or null for none. */
        @Nullable ListIcon icon(String value);
    }

    /**
     * Sizes at 1x, multiplied by the UI scale; SECTIONS is the number of parts that enter one
     * after another.
     */
    private static final float WIDTH = 240, HEIGHT = 230, PAD = 12, ROW_H = 18, FILTER_H = 18, GAP = 8, ICON = 12;
    private static final int SECTIONS = 3;

    private final String title;
    private final Entries entries;
    private final Predicate<String> isTaken;
    private final Consumer<String> onPick;
    private final boolean closeOnPick;
    @Nullable private final Runnable requestClose;
    private final Supplier<GlassStyle> originStyle;
    private final float uiScale;

    /**
     * The query holds at most 64 code points; shown is the filtered id list and scroll is how far
     * it is shifted up.
     */
    private final StringBuilder query = new StringBuilder();
    private List<String> shown = List.of();
    private float scroll;

    /**
     * @param isTaken        whether an entry is already present (shown dimmed, not pickable)
     * @param onPick         receives the picked id
     * @param closeOnPick    whether a pick closes the popover; otherwise several can be picked in a row
     * @param requestClose   asks the host to close the popover; may be null
     * @param triggerHandoff unused: the picker draws no trigger handoff (its caller passes null)
     * @param originStyle    glass of the control that opened the popover, which it grows out of
     * @param panelLayer     unused: the host puts popover panels on {@link PopoverHost#LAYER}
     */
    public CataloguePickerPopover(String title, Entries entries, Predicate<String> isTaken, Consumer<String> onPick,
                                  boolean closeOnPick, @Nullable Runnable requestClose,
                                  @Nullable BiConsumer<WLGraphics2D, Float> triggerHandoff,
                                  Supplier<GlassStyle> originStyle, float uiScale, int panelLayer) {
        this.title = title;
        this.entries = entries;
        this.isTaken = isTaken;
        this.onPick = onPick;
        this.closeOnPick = closeOnPick;
        this.requestClose = requestClose;
        this.originStyle = originStyle;
        this.uiScale = uiScale;
        // Filtering once here fills shown with the whole catalogue, since the query starts empty.
        refilter();
    }

    private float s() {
        return uiScale;
    }

    /** Entries whose label or id contains the query, ignoring case. */
    private void refilter() {
        // The query is trimmed and lower-cased; an empty query matches every id, because every
        // string contains the empty string. The shown list is only recomputed when the query
        // changes, while isTaken is asked again each frame.
        String q = query.toString().trim().toLowerCase(Locale.ROOT);
        shown = entries.values().stream()
                .filter(v -> v.toLowerCase(Locale.ROOT).contains(q) || entries.label(v).toLowerCase(Locale.ROOT).contains(q))
                .toList();
        scroll = 0f;
    }

    private float titleTop(int y) {
        return y + PAD * s();
    }

    private float filterTop(int y) {
        // Sections stack down the panel: title, then GAP, then the filter field, then half a GAP
        // before the list, which ends PAD above the bottom.
        return titleTop(y) + OptionRowWidget.LABEL_SIZE * s() + GAP * s();
    }

    private float listTop(int y) {
        return filterTop(y) + FILTER_H * s() + GAP * s() * 0.5f;
    }

    private float listBottom(int y, int h) {
        return y + h - PAD * s();
    }

    private float maxScroll(int y, int h) {
        // At scale 1, twenty entries take 360 units; with a 150-unit list band the list can scroll
        // by 210, and by 0 when everything fits.
        return Math.max(0f, shown.size() * ROW_H * s() - (listBottom(y, h) - listTop(y)));
    }

    private int rowAt(double my, int y, int h) {
        if (my < listTop(y) || my >= listBottom(y, h)) return -1;
        // Returns -1 above or below the list band and past the last shown entry, so any
        // non-negative result can be used to index shown.
        int i = (int) ((my - listTop(y) + scroll) / (ROW_H * s()));
        return i < shown.size() ? i : -1;
    }

    @Override
    public int preferredWidth() {
        return Math.round(WIDTH * s());
    }

    @Override
    public int preferredHeight() {
        return Math.round(HEIGHT * s());
    }

    @Override
    public void extract(WLGraphics2D g, int x, int y, int w, int h, int mx, int my, float dt, float p) {
        if (Fonts.SFPRO_DISPLAY == null) return;
        float s = s();
        PopoverStyle st = style();
        float x0 = x + PAD * s, x1 = x + w - PAD * s, cx = x + w / 2f;

        float titleSize = OptionRowWidget.LABEL_SIZE * s;
        // Each section gets its own slice of the progress p and grows from its own centre, so the
        // title, field and list appear in turn.
        float a = Materialize.enter(g.pose(), Materialize.stagger(p, 0, SECTIONS), cx, titleTop(y) + titleSize / 2f, s);
        // The prefixed title is cut to the inner width, clamped at 0 for very narrow panels.
        String t = Fonts.SFPRO_DISPLAY.truncate("Add to " + title, titleSize, Math.max(0, x1 - x0));
        Fonts.SFPRO_DISPLAY_BOLD.extract(g, t, x0, titleTop(y), titleSize, ColorUtils.withAlpha(st.label(), a));
        Materialize.exit(g.pose());

        float ft = filterTop(y), fh = FILTER_H * s, size = Type.FOOTNOTE.size() * s;
        a = Materialize.enter(g.pose(), Materialize.stagger(p, 1, SECTIONS), cx, ft + fh / 2f, s);
        int field = ColorUtils.withAlpha(ColorUtils.withAlpha(Theme.get().label(), 0.08f), a);
        g.fillRoundedGradient(x0, ft, x1, ft + fh, field, field, field, field, fh * 0.3f);
        float textTop = Fonts.SFPRO_DISPLAY.topForBaseline(ft + fh / 2f + size * 0.59043f * 0.5f, size);
        float inset = 6 * s;
        if (query.isEmpty()) {
            Fonts.SFPRO_DISPLAY.extract(g, "Type to filter", x0 + inset, textTop, size, ColorUtils.withAlpha(st.tertiaryLabel(), a));
        } else {
            String q = query.toString();
            float qw = Fonts.SFPRO_DISPLAY.width(q, size);
            // Long queries keep their end visible: the start is cut from the left.
            while (qw > x1 - x0 - 2 * inset && q.length() > 1) {
                q = q.substring(1);
                qw = Fonts.SFPRO_DISPLAY.width(q, size);
            }
            Fonts.SFPRO_DISPLAY.extract(g, q, x0 + inset, textTop, size, ColorUtils.withAlpha(st.label(), a));
            // A thin caret in the accent colour sits just after the visible end of the query.
            g.fill(x0 + inset + qw + s, ft + 3 * s, x0 + inset + qw + 1.5f * s, ft + fh - 3 * s,
                    ColorUtils.withAlpha(st.accent(), a), null);
        }
        Materialize.exit(g.pose());

        float lt = listTop(y), lb = listBottom(y, h);
        // Clamped each frame because filtering or a new height can shrink the list below the
        // current scroll.
        scroll = Math.max(0f, Math.min(scroll, maxScroll(y, h)));
        a = Materialize.enter(g.pose(), Materialize.stagger(p, 2, SECTIONS), cx, (lt + lb) / 2f, s);
        if (shown.isEmpty()) {
            // The empty message tells an empty catalogue apart from a query that matched nothing.
            String empty = entries.values().isEmpty() ? "Nothing to add" : "No matches";
            Fonts.SFPRO_DISPLAY.extract(g, empty, cx - Fonts.SFPRO_DISPLAY.width(empty, size) / 2f,
                    lt + GAP * s, size, ColorUtils.withAlpha(st.tertiaryLabel(), a));
        } else {
            extractRows(g, x0, x1, lt, lb, rowAt(my, y, h), size, a);
        }
        Materialize.exit(g.pose());
    }

    private void extractRows(WLGraphics2D g, float x0, float x1, float lt, float lb, int hovered, float size, float a) {
        float s = s(), rowH = ROW_H * s;
        PopoverStyle st = style();
        // The clip runs out to the panel's padding sideways but stops at the list band vertically,
        // so rows scrolled past the top or bottom are cut off.
        g.enableScissorWithin(x0 - PAD * s, lt, x1 + PAD * s, lb);
        try {
            for (int i = 0; i < shown.size(); i++) {
                float top = lt + i * rowH - scroll;
                // Rows entirely outside the list band are skipped.
                if (top + rowH < lt || top > lb) continue;
                String v = shown.get(i);
                boolean taken = isTaken.test(v);
                if (i == hovered && !taken) {
                    int fill = ColorUtils.withAlpha(Theme.get().hoverFillArgb(), a);
                    g.fillRoundedGradient(x0, top, x1, top + rowH, fill, fill, fill, fill, rowH * 0.3f);
                }
                // Taken entries are drawn at 45% opacity and get no hover fill.
                float rowA = taken ? a * 0.45f : a;
                float tx = x0 + 6 * s;
                ListIcon icon = entries.icon(v);
                if (icon != null && icon.texture() != null) {
                    float is = ICON * s;
                    g.blitRounded(icon.texture(), tx, top + (rowH - is) / 2f, 0f, 0f, is, is, 16, 16, 16, 16,
                            ColorUtils.withAlpha(icon.tint(), rowA), 2f * s);
                    tx += is + 6 * s;
                }
                String tag = taken ? "Added" : "";
                float tagW = taken ? Fonts.SFPRO_DISPLAY.width(tag, size) : 0f;
                float baseline = top + rowH / 2f + size * 0.59043f * 0.5f;
                float textTop = Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size);
                // The label is truncated to the space left between the icon and the "Added" tag,
                // keeping 6 × scale before the tag and before the right edge.
                String text = Fonts.SFPRO_DISPLAY.truncate(entries.label(v), size, Math.max(0, x1 - 6 * s - tagW - 6 * s - tx));
                Fonts.SFPRO_DISPLAY.extract(g, text, tx, textTop, size, ColorUtils.withAlpha(st.label(), rowA));
                if (taken) {
                    // The tag uses the section alpha, not the dimmed row alpha, so it reads
                    // clearly on dimmed rows.
                    Fonts.SFPRO_DISPLAY.extract(g, tag, x1 - 6 * s - tagW, textTop, size, ColorUtils.withAlpha(st.tertiaryLabel(), a));
                }
            }
        } finally {
            g.disableScissor();
        }
    }

    @Override
    public boolean mouseClicked(class_11909 event, boolean doubleClick, int x, int y, int w, int h) {
        if (event.method_74245() != 0) return false;
        int i = rowAt(event.comp_4799(), y, h);
        // A left click anywhere is consumed, even off the list or outside the panel, so it goes no
        // further.
        if (i < 0 || event.comp_4798() < x || event.comp_4798() >= x + w) return true;
        String v = shown.get(i);
        // Taken entries ignore clicks, matching their dimmed look.
        if (isTaken.test(v)) return true;
        onPick.accept(v);
        // When closeOnPick is false, or no close callback was given, the popover stays open and
        // further entries can be picked.
        if (closeOnPick && requestClose != null) requestClose.run();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy, int x, int y, int w, int h) {
        // Each scroll unit moves one row height; positive sy scrolls toward the top and the result
        // stays in 0..maxScroll.
        scroll = Math.max(0f, Math.min(scroll - (float) sy * ROW_H * s(), maxScroll(y, h)));
        return true;
    }

    /** Backspace edits the filter. */
    @Override
    public boolean keyPressed(class_11908 event) {
        // Any other key, or any key while the query is empty, is declined so the host can handle
        // it.
        if (event.comp_4795() != 259 || query.isEmpty()) return false;
        query.deleteCharAt(query.length() - 1);
        refilter();
        return true;
    }

    @Override
    public boolean charTyped(class_11905 event) {
        int cp = event.comp_4793();
        // Code points below 32 and 127 are refused, as is any input once the query holds 64, so
        // the host can handle those.
        if (cp < 32 || cp == 127 || query.length() >= 64) return false;
        query.appendCodePoint(cp);
        refilter();
        return true;
    }

    @Override
    public GlassStyle originStyle() {
        // The supplier is asked on each call, so the popover follows the opening control's current
        // glass.
        return originStyle.get();
    }
}
