/*
 * Keeps the text in a StringBuilder with a caret and an anchor index, the selection being the
 * range between them, and redraws it through extract each frame. Each extract records the rect,
 * text size and scale, re-wraps the text into visual lines and, if an edit or move asked for it,
 * scrolls the caret into view; mouse hit tests and Up/Down then use that stored layout. All edits
 * go through insert and deleteSelection, which clean the input and mark the caret to be revealed
 * on the next frame, so input before the first frame sees no lines.
 */
package main.walksy.lib.core.gui.widget;

import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;

/**
 * A self-contained multi-line text editor drawn into whatever rect it is given each frame. Lines
 * break at newlines and wrap at word boundaries to the width; the text scrolls vertically.
 * Supports caret movement (arrows, Home/End), selection by mouse and Shift, and the Ctrl A/C/V/X
 * clipboard chords. Enter inserts a newline.
 */
public final class MultilineTextEditor {

    /**
     * PAD, CORNER and CARET_W are multiplied by the UI scale, LINE_SPACING by the text size; the
     * caret shows during the first half of each BLINK_PERIOD seconds.
     */
    private static final float PAD = 5f, LINE_SPACING = 1.35f, BLINK_PERIOD = 1f, CORNER = 5f, CARET_W = 0.75f;
    private static final String INDENT = "  ";

    private final StringBuilder text = new StringBuilder();
    /**
     * anchor is the fixed end of the selection and caret the moving end; when they are equal
     * nothing is selected.
     */
    private int caret, anchor;
    /**
     * revealCaret is set by edits and moves but only acted on in extract, because the line layout
     * is known only there.
     */
    private boolean focused, dragging, revealCaret;
    private float scroll, caretTimer;
    /** Column x kept while moving up and down, so the caret returns to it past short lines. */
    private float preferredX = -1f;

    // Layout of the last frame, used for hit tests.
    private float lx, ly, lw, lh, size = 1f, scale = 1f;
    /** Visual lines as [start, end) indexes; a line's end excludes its newline. */
    private List<int[]> lines = List.of();

    public MultilineTextEditor(String initialText) {
        setText(initialText);
    }

    public void setText(String value) {
        text.setLength(0);
        text.append(clean(value == null ? "" : value));
        // The caret and anchor both go to the end, so the new text starts with no selection.
        caret = anchor = text.length();
        scroll = 0f;
        preferredX = -1f;
    }

    public String getText() {
        return text.toString();
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
        // A drag stops on losing focus, so later drag events no longer move the caret.
        if (!focused) dragging = false;
        caretTimer = 0f;
    }

    /** Whether the point is inside the rect drawn last frame. */
    public boolean isOver(double x, double y) {
        return x >= lx && x < lx + lw && y >= ly && y < ly + lh;
    }

    private float pad() {
        return PAD * scale;
    }

    private float lineHeight() {
        return size * LINE_SPACING;
    }

    private static float charWidth(char c, float size) {
        return Fonts.SFPRO_DISPLAY.width(String.valueOf(c), size);
    }

    /** Breaks the text into visual lines no wider than {@code width}, at spaces where possible. */
    private List<int[]> layout(float width) {
        List<int[]> out = new ArrayList<>();
        int start = 0, n = text.length();
        // Each pass handles one newline-separated paragraph; an empty text or a trailing newline
        // still yields an empty line [n, n].
        while (true) {
            int nl = text.indexOf("\n", start);
            int end = nl < 0 ? n : nl;
            int s = start;
            float w = 0f;
            int lastBreak = -1;
            for (int i = s; i < end; i++) {
                char c = text.charAt(i);
                w += charWidth(c, size);
                // The i > s test keeps at least one character per line, so a character wider than
                // the width still moves on. Example with width 4 and one unit per character, "ab
                // cd ef": the space sets lastBreak 3, "d" reaches 5, so the line cuts at 3 ("ab ")
                // and scanning restarts at "c"; the next cut is at 6 ("cd ") and "ef" ends it.
                if (w > width && i > s) {
                    int cut = lastBreak > s ? lastBreak : i;
                    out.add(new int[]{s, cut});
                    s = cut;
                    // Set to cut - 1 because the loop's increment brings scanning back to cut.
                    i = cut - 1;
                    w = 0f;
                    lastBreak = -1;
                    continue;
                }
                if (c == ' ') lastBreak = i + 1;
            }
            out.add(new int[]{s, end});
            if (nl < 0) break;
            start = nl + 1;
        }
        return out;
    }

    private int lineOf(int index) {
        // An index equal to the start of a wrapped continuation belongs to that later line;
        // indexes past every start fall on the last line.
        for (int k = 0; k < lines.size() - 1; k++) {
            if (index < lines.get(k + 1)[0]) return k;
        }
        return Math.max(0, lines.size() - 1);
    }

    private float xOf(int index) {
        if (lines.isEmpty()) return 0f;
        int[] l = lines.get(lineOf(index));
        // Min with the line end keeps the substring inside the line when the index is past it.
        return Fonts.SFPRO_DISPLAY.width(text.substring(l[0], Math.min(index, l[1])), size);
    }

    /** The text index nearest to a local x on visual line {@code k}. */
    private int indexOnLine(int k, float localX) {
        int[] l = lines.get(k);
        // A wrapped line's end is the next line's start; stop before it so the caret stays on this line.
        boolean wrapped = k + 1 < lines.size() && lines.get(k + 1)[0] == l[1] && l[1] > l[0];
        int last = wrapped ? l[1] - 1 : l[1];
        float w = 0f;
        for (int i = l[0]; i < last; i++) {
            float cw = charWidth(text.charAt(i), size);
            // Rounds to the nearest gap: a point left of a character's middle lands before it.
            if (localX < w + cw / 2f) return i;
            w += cw;
        }
        return last;
    }

    private int indexAt(double mx, double my) {
        if (lines.isEmpty()) return text.length();
        // Line row from the y below the top padding plus scroll, clamped so points above or below
        // the text hit the first or last line.
        int k = (int) Math.floor((my - (ly + pad()) + scroll) / lineHeight());
        k = Math.max(0, Math.min(k, lines.size() - 1));
        return indexOnLine(k, (float) (mx - (lx + pad())));
    }

    private float maxScroll() {
        // The view height is the rect height less padding on both sides.
        return Math.max(0f, lines.size() * lineHeight() - (lh - 2 * pad()));
    }

    /**
     * Draws the editor in the given rect.
     *
     * @param dt       seconds since the last frame
     * @param textSize text size in GUI units (already scaled)
     */
    public void extract(WLGraphics2D g, float x, float y, float w, float h, int mx, int my, float dt, float alpha,
                        float textSize, float uiScale) {
        // Stored before the font check so isOver and hit tests follow this frame's rect even when
        // nothing is drawn.
        lx = x;
        ly = y;
        lw = w;
        lh = h;
        size = textSize;
        scale = uiScale;
        caretTimer += dt;
        if (Fonts.SFPRO_DISPLAY == null) return;
        // The wrap width leaves room for padding and the caret, but never drops below one text
        // size.
        lines = layout(Math.max(textSize, w - 2 * pad() - CARET_W * uiScale));
        if (revealCaret) {
            float top = lineOf(caret) * lineHeight();
            float view = h - 2 * pad();
            if (top < scroll) scroll = top;
            else if (top + lineHeight() > scroll + view) scroll = top + lineHeight() - view;
            revealCaret = false;
        }
        // Clamped every frame, since deleted text can shrink the content below the current scroll.
        scroll = Math.max(0f, Math.min(scroll, maxScroll()));

        WLRenderSystem.cursors().requestIf(isOver(mx, my), Cursors.Cursor.TEXT);
        Theme theme = Theme.get();
        // The fill is the label colour at 0.1 when focused or 0.06 otherwise, then passed through
        // the widget alpha.
        int bg = ColorUtils.withAlpha(ColorUtils.withAlpha(theme.label(), focused ? 0.1f : 0.06f), alpha);
        g.fillRoundedGradient(x, y, x + w, y + h, bg, bg, bg, bg, CORNER * uiScale);

        float left = x + pad(), lineH = lineHeight();
        int textColor = ColorUtils.withAlpha(theme.label(), alpha);
        int selColor = ColorUtils.withAlpha(theme.accent(), 0.35f * alpha);
        int selStart = Math.min(caret, anchor), selEnd = Math.max(caret, anchor);
        // The scissor is inset by half the padding so partly scrolled lines are cut inside the
        // background.
        g.enableScissorWithin(x, y + pad() * 0.5f, x + w, y + h - pad() * 0.5f);
        try {
            for (int k = 0; k < lines.size(); k++) {
                float top = y + pad() + k * lineH - scroll;
                if (top + lineH < y || top > y + h) continue;
                int[] l = lines.get(k);
                // The selection is cut to this line and drawn from the widths of the prefixes
                // before its two ends.
                int s = Math.max(selStart, l[0]), e = Math.min(selEnd, l[1]);
                if (s < e) {
                    float x0 = left + Fonts.SFPRO_DISPLAY.width(text.substring(l[0], s), size);
                    float x1 = left + Fonts.SFPRO_DISPLAY.width(text.substring(l[0], e), size);
                    g.fill(x0, top, x1, top + lineH, selColor, null);
                }
                if (l[1] > l[0]) {
                    Fonts.SFPRO_DISPLAY.extract(g, text.substring(l[0], l[1]), left, top + (lineH - size) / 2f, size, textColor);
                }
            }
            // caretTimer is reset by every edit and move, so the caret shows at once after typing.
            if (focused && (caretTimer % BLINK_PERIOD) < BLINK_PERIOD / 2f) {
                float cx = left + xOf(caret);
                float top = y + pad() + lineOf(caret) * lineH - scroll;
                g.fill(cx, top, cx + CARET_W * uiScale, top + lineH, textColor, null);
            }
        } finally {
            g.disableScissor();
        }
    }

    /** Focuses, places the caret and starts a drag selection. */
    public void mouseClicked(class_11909 event, boolean doubleClick) {
        setFocused(true);
        // A click collapses the selection at the hit point; only the primary button starts a drag.
        caret = anchor = indexAt(event.comp_4798(), event.comp_4799());
        preferredX = -1f;
        dragging = event.method_74245() == 0;
    }

    public boolean mouseDragged(class_11909 event, double dragX, double dragY) {
        if (!dragging || !focused) return false;
        // Only the caret follows the drag; the anchor stays at the click, which forms the
        // selection.
        caret = indexAt(event.comp_4798(), event.comp_4799());
        revealCaret = true;
        caretTimer = 0f;
        return true;
    }

    public void mouseReleased() {
        dragging = false;
    }

    /** Scrolls by three lines per notch. */
    public boolean mouseScrolled(double vertical) {
        // A positive wheel value scrolls up, three line heights per notch, within 0 and maxScroll.
        scroll = Math.max(0f, Math.min(scroll - (float) vertical * lineHeight() * 3f, maxScroll()));
        return true;
    }

    public boolean keyPressed(class_11908 event) {
        if (!focused) return false;
        int key = event.comp_4795();
        boolean ctrl = event.method_74240(), shift = event.method_74239();
        if (ctrl) {
            // Ctrl with any other key falls through to the plain key handling below.
            switch (key) {
                case 65 -> { anchor = 0; caret = text.length(); return true; } // A
                case 67 -> { copy(); return true; } // C
                case 86 -> { insert(clipboard().method_1460()); return true; } // V
                // With no selection copy does nothing and deleteSelection only collapses the
                // caret.
                case 88 -> { copy(); deleteSelection(); return true; } // X
                default -> { }
            }
        }
        switch (key) {
            case 257, 335 -> insert("\n"); // Enter, keypad Enter
            case 259 -> { // Backspace
                // With no selection the anchor moves one back so deleteSelection removes the
                // character before the caret; at index 0 nothing is removed.
                if (caret == anchor) anchor = Math.max(0, caret - 1);
                deleteSelection();
            }
            case 261 -> { // Delete
                if (caret == anchor) anchor = Math.min(text.length(), caret + 1);
                deleteSelection();
            }
            // Without Shift an existing selection collapses to its left end instead of moving;
            // with Shift the caret steps and the selection grows.
            case 263 -> move(caret == anchor || shift ? caret - 1 : Math.min(caret, anchor), shift);
            case 262 -> move(caret == anchor || shift ? caret + 1 : Math.max(caret, anchor), shift);
            case 265, 264 -> vertical(key == 265 ? -1 : 1, shift); // Up, Down
            // Home and End go to the ends of the visual line, not the paragraph.
            case 268 -> move(lines.isEmpty() ? 0 : lines.get(lineOf(caret))[0], shift); // Home
            case 269 -> move(lines.isEmpty() ? text.length() : lines.get(lineOf(caret))[1], shift); // End
            default -> { return false; }
        }
        return true;
    }

    public boolean charTyped(class_11905 event) {
        if (!focused) return false;
        int cp = event.comp_4793();
        // Control characters are refused here; Enter and Backspace arrive through keyPressed
        // instead.
        if (cp < 32 || cp == 127) return false;
        insert(new String(Character.toChars(cp)));
        return true;
    }

    private void move(int to, boolean shift) {
        caret = Math.max(0, Math.min(to, text.length()));
        // With Shift the anchor stays put, extending the selection.
        if (!shift) anchor = caret;
        preferredX = -1f;
        touched();
    }

    private void vertical(int dir, boolean shift) {
        if (lines.isEmpty()) return;
        // preferredX is taken once per run of Up/Down presses; move clears it, so it is written
        // back afterwards.
        if (preferredX < 0f) preferredX = xOf(caret);
        int k = lineOf(caret) + dir;
        float keep = preferredX;
        // Moving above the first line or below the last goes to the text start or end.
        if (k < 0) move(0, shift);
        else if (k >= lines.size()) move(text.length(), shift);
        else move(indexOnLine(k, keep), shift);
        preferredX = keep;
    }

    private void insert(String raw) {
        String s = clean(raw == null ? "" : raw);
        // Input that cleans to nothing leaves any selection untouched.
        if (s.isEmpty()) return;
        deleteSelection();
        text.insert(caret, s);
        caret += s.length();
        anchor = caret;
        preferredX = -1f;
        touched();
    }

    private void deleteSelection() {
        int s = Math.min(caret, anchor), e = Math.max(caret, anchor);
        if (s < e) text.delete(s, e);
        // Both ends collapse to the selection start, where insert then places new text.
        caret = anchor = s;
        preferredX = -1f;
        touched();
    }

    private void copy() {
        if (caret != anchor) clipboard().method_1455(text.substring(Math.min(caret, anchor), Math.max(caret, anchor)));
    }

    private static net.minecraft.class_309 clipboard() {
        return class_310.method_1551().field_1774;
    }

    private void touched() {
        caretTimer = 0f;
        revealCaret = true;
    }

    /** Keeps newlines (CR LF and CR become LF), turns tabs into the indent and drops other control characters. */
    private static String clean(String s) {
        StringBuilder out = new StringBuilder(s.length());
        // CR LF is replaced first so it becomes one newline, not two.
        s.replace("\r\n", "\n").replace('\r', '\n').codePoints().forEach(cp -> {
            if (cp == '\n') out.append('\n');
            else if (cp == '\t') out.append(INDENT);
            else if (cp >= 32 && cp != 127) out.appendCodePoint(cp);
        });
        return out.toString();
    }
}
