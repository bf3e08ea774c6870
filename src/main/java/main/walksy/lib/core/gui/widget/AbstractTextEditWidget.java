package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.platform.WLInput;
import main.walksy.lib.core.render.Cursors;
import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_310;

/**
 * Single-line text-editing base: owns the caret / selection / scroll state and the keyboard,
 * mouse, and clipboard editing, and exposes protected {@code extract*} primitives per visual
 * element. Subclasses own layout and call the primitives.
 */
public abstract class AbstractTextEditWidget extends WLWidget {

    protected static final float BLINK_PERIOD = 1.0f;
    protected static final float FIELD_HOVER_SPEED = 14.0f;
    protected static final float FIELD_FOCUS_SPEED = 12.0f;
    /** Field corner radius as a fraction of its height. */
    protected static final float FIELD_CORNER_RATIO = 0.3f;

    protected static int selectionColor() { return Theme.get().accent(); }

    /** Caret width in layout units, scaled and pixel-snapped. */
    protected static final float CARET_WIDTH = 0.5f;
    /** Caret inset from the field's top/bottom edge, scaled. */
    protected static final float CARET_INSET = 2f;

    protected final StringBuilder text = new StringBuilder();
    protected int caret;
    protected int selectionAnchor;
    /** First visible character index (horizontal scroll). */
    protected int displayPos;
    /** One-past-last visible character index. */
    protected int lastVisibleEnd;
    protected int maxLength = 256;
    protected float caretTimer;

    private float fieldHoverAnim;
    private float fieldFocusAnim;

    // Layout captured by the last layoutText() call, reused for hit testing.
    private float lastTextStartX;
    private int lastDisplayPos;
    private float lastSize = 1.0f;

    protected AbstractTextEditWidget(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /** Render the field glass over the widget's own bounds. */
    protected void extractFieldGlass(WLGraphics2D graphics, GlassStyle style, float alpha, float uiScale, float dt) {
        extractFieldGlass(graphics, style, alpha, uiScale, dt, method_46426(), method_46427(), method_25368(), method_25364());
    }

    /**
     * Render the field glass over the supplied rect, blending the hover tint and the focus lens,
     * and advance the caret blink timer.
     */
    protected void extractFieldGlass(WLGraphics2D graphics, GlassStyle style, float alpha, float uiScale, float dt,
                                     float x, float y, float width, float height) {
        // The blink timer only advances while this glass is drawn; every edit resets it to 0 so
        // the caret shows right away.
        this.caretTimer += dt;
        boolean hovered = this.method_49606() && this.field_22763;
        boolean focused = this.method_25370() && this.field_22763;
        WLRenderSystem.cursors().requestIf(hovered, Cursors.Cursor.TEXT);
        WLRenderSystem.cursors().requestIf(this.method_49606() && !this.field_22763, Cursors.Cursor.NOT_ALLOWED);
        // Disabled fields lose hover and focus entirely; the animations glide back to zero.
        this.fieldHoverAnim = MathUtils.approach(this.fieldHoverAnim, hovered ? 1f : 0f, FIELD_HOVER_SPEED, dt);
        this.fieldFocusAnim = MathUtils.approach(this.fieldFocusAnim, focused ? 1f : 0f, FIELD_FOCUS_SPEED, dt);
        graphics.glass()
            .dimensions(x, y, width, height)
            .cornerRadius(height * FIELD_CORNER_RATIO)
            .style(fieldMaterial(style, height, uiScale).hoverDarken(this.fieldHoverAnim).scaled(uiScale).opacity(alpha))
            .focus(this.fieldFocusAnim)
            .extract();
    }

    /**
     * The field's effective material: a flattened copy of the caller's {@code style} at rest,
     * blending towards the focused {@link SearchBar#chromeStyle() chrome lens} as
     * {@code fieldFocusAnim} rises. The caller's layer and fade key carry through.
     */
    private GlassStyle fieldMaterial(GlassStyle style, float layoutHeight, float uiScale) {
        GlassStyle resting = flatten(style.copy());
        // Near zero or one, skip the lerp and use an end material directly; anything between is
        // blended by fieldFocusAnim.
        if (this.fieldFocusAnim <= 0.001f) return resting;
        GlassStyle focused = SearchBar.chromeStyle().blurRadius(style.getBlurRadius());
        SearchBar.sizeChromeLens(focused, layoutHeight, uiScale);
        if (this.fieldFocusAnim >= 0.999f) return carryOver(focused, style);
        return carryOver(GlassStyle.lerp(resting, focused, this.fieldFocusAnim), style);
    }

    /** Carry the source's layer and fade key (if any) onto the blended material. */
    private static GlassStyle carryOver(GlassStyle blended, GlassStyle source) {
        blended.layer(source.getLayer());
        if (source.hasFadeKey()) blended.fadeKey(source.getFadeKey());
        return blended;
    }

    /** Flatten a style (delegates to {@link GlassStyle#flat()}). */
    private static GlassStyle flatten(GlassStyle style) {
        return style.flat();
    }

    /**
     * Render the selection band and caret after the subclass has drawn the text. Positions are
     * measured at {@code textStartX} + width of {@code prefix} + the visible characters before them,
     * so {@code prefix} must be whatever precedes the text on screen.
     */
    protected void extractCaretAndSelection(WLGraphics2D graphics, String prefix, float textStartX, float size, float alpha, float uiScale) {
        extractCaretAndSelection(graphics, prefix, textStartX, size, alpha, uiScale, method_46427(), method_25364());
    }

    /** Selection band and caret inset against the supplied field rect instead of the widget bounds. */
    protected void extractCaretAndSelection(WLGraphics2D graphics, String prefix, float textStartX, float size, float alpha,
                                            float uiScale, float fieldY, float fieldHeight) {
        boolean focused = this.method_25370() && this.field_22763;
        String value = this.text.toString();
        // Snap the start once and measure from that snapped value so the band and caret edges line
        // up with the drawn text.
        float snappedTextStartX = snapToPhysicalPixel(textStartX);
        float top = snapToPhysicalPixelY(fieldY + CARET_INSET * uiScale);
        float bottom = snapToPhysicalPixelY(fieldY + fieldHeight - CARET_INSET * uiScale);
        if (this.hasSelection()) {
            // Clip the selection to the visible window so a selection scrolled partly off screen
            // only shades its visible part.
            int s = Math.max(this.selStart(), this.displayPos);
            int e = Math.min(this.selEnd(), this.lastVisibleEnd);
            if (e > s) {
                float x1 = snapToPhysicalPixel(snappedTextStartX + Fonts.SFPRO_DISPLAY.width(prefix + value.substring(this.displayPos, s), size));
                float x2 = snapToPhysicalPixel(snappedTextStartX + Fonts.SFPRO_DISPLAY.width(prefix + value.substring(this.displayPos, e), size));
                graphics.fill(x1, top, x2, bottom, ColorUtils.withAlpha(selectionColor(), 0.35f * alpha), null);
            }
        }
        // The caret is drawn only while it lies inside the visible slice, so the index range used
        // by substring stays valid.
        if (focused && this.caret >= this.displayPos && this.caret <= this.lastVisibleEnd && this.caretVisible()) {
            String upToCaret = prefix + value.substring(this.displayPos, this.caret);
            float cx = snapToPhysicalPixel(snappedTextStartX + Fonts.SFPRO_DISPLAY.width(upToCaret, size));
            graphics.fill(cx, top, cx + caretWidth(uiScale), bottom, ColorUtils.withAlpha(Theme.get().label(), alpha), null);
        }
    }

    /** The laid-out caret width, pixel-snapped — see {@link #CARET_WIDTH}. */
    protected static float caretWidth(float uiScale) {
        return DevicePixels.snapSizeX(CARET_WIDTH * uiScale);
    }

    /** Hook for text mutations made through the protected editing helpers. */
    protected void onTextChanged() {
    }

    /**
     * Recompute the visible slice (horizontal scroll) and cache mapping for hit testing.
     * Call at the top of {@code extract} before measuring.
     */
    protected String layoutText(float textStartX, float innerWidth, float size) {
        String value = this.text.toString();
        // Clamp caret and anchor first; edits or setValue may have left them past the end, and
        // substring would throw.
        this.caret = Math.max(0, Math.min(this.caret, value.length()));
        this.selectionAnchor = Math.max(0, Math.min(this.selectionAnchor, value.length()));

        // Scroll left first so the caret is never before the window; then drop leading characters
        // until the text up to the caret fits innerWidth.
        if (this.caret < this.displayPos) this.displayPos = this.caret;
        while (this.displayPos < this.caret
            && Fonts.SFPRO_DISPLAY.width(value.substring(this.displayPos, this.caret), size) > innerWidth) {
            this.displayPos++;
        }
        // Clamp again because text can shrink between frames, leaving displayPos past the end.
        this.displayPos = Math.max(0, Math.min(this.displayPos, value.length()));

        // Grows the window one character at a time while the slice still fits; with innerWidth 0
        // or less, nothing fits and the slice is empty.
        int visEnd = this.displayPos;
        while (visEnd < value.length()
            && Fonts.SFPRO_DISPLAY.width(value.substring(this.displayPos, visEnd + 1), size) <= innerWidth) {
            visEnd++;
        }

        // These cached values must match what was drawn, since indexAtX hit-tests clicks against
        // them rather than the current state.
        this.lastTextStartX = textStartX;
        this.lastDisplayPos = this.displayPos;
        this.lastSize = size;
        this.lastVisibleEnd = visEnd;
        return value.substring(this.displayPos, visEnd);
    }

    protected void insertText(String raw) {
        String s = sanitize(raw);
        // Input that sanitizes to nothing changes no text and fires no callback.
        if (s.isEmpty()) return;
        // A selection is replaced, so it is deleted before free space is measured against
        // maxLength.
        if (this.hasSelection()) this.deleteSelection();
        int space = this.maxLength - this.text.length();
        if (space <= 0) return;
        // Input longer than the free space is cut off, not rejected: with maxLength 256 and 250
        // chars, a 10-char paste keeps 6. A pair of surrogates is never cut in half.
        if (s.length() > space) s = s.substring(0, Character.isHighSurrogate(s.charAt(space - 1)) ? space - 1 : space);
        this.text.insert(this.caret, s);
        this.caret += s.length();
        this.selectionAnchor = this.caret;
        this.caretTimer = 0f;
        this.onTextChanged();
    }

    protected void backspace(boolean word) {
        if (this.hasSelection()) {
            this.deleteSelection();
            this.onTextChanged();
            return;
        }
        if (this.caret == 0) return;
        // Word mode deletes back to the previous word start, skipping separators first, so the
        // trailing spaces go along with the word.
        int from = word ? prevWordBoundary(this.caret) : this.caret - 1;
        this.text.delete(from, this.caret);
        this.caret = from;
        this.selectionAnchor = this.caret;
        this.caretTimer = 0f;
        this.onTextChanged();
    }

    protected void deleteForward(boolean word) {
        if (this.hasSelection()) {
            this.deleteSelection();
            this.onTextChanged();
            return;
        }
        if (this.caret >= this.text.length()) return;
        int to = word ? nextWordBoundary(this.caret) : this.caret + 1;
        this.text.delete(this.caret, to);
        // Forward deletion leaves the caret in place; only the anchor is reset to collapse the
        // selection.
        this.selectionAnchor = this.caret;
        this.caretTimer = 0f;
        this.onTextChanged();
    }

    protected void deleteSelection() {
        int s = this.selStart();
        int e = this.selEnd();
        // No onTextChanged here; each public path that calls this fires it itself, and insertText
        // fires it once after the insert.
        this.text.delete(s, e);
        this.caret = s;
        this.selectionAnchor = s;
        this.caretTimer = 0f;
    }

    protected void moveCaret(int pos, boolean shift) {
        this.caret = Math.max(0, Math.min(pos, this.text.length()));
        // With shift held the anchor stays, so the caret move extends the selection.
        if (!shift) this.selectionAnchor = this.caret;
        this.caretTimer = 0f;
    }

    protected void selectAll() {
        this.selectionAnchor = 0;
        this.caret = this.text.length();
        this.caretTimer = 0f;
    }

    protected void copySelection() {
        if (!this.hasSelection()) return;
        class_310.method_1551().field_1774.method_1455(this.text.substring(this.selStart(), this.selEnd()));
    }

    protected void cutSelection() {
        if (!this.hasSelection()) return;
        this.copySelection();
        this.deleteSelection();
        this.onTextChanged();
    }

    protected void paste() {
        String clip = class_310.method_1551().field_1774.method_1460();
        if (clip == null || clip.isEmpty()) return;
        this.insertText(clip);
    }

    // ------------------------------------------------------------------
    // Native input hooks — driven by the platform click / drag / key /
    // char events.
    // ------------------------------------------------------------------

    public void method_25348(class_11909 event, boolean doubleClick) {
        this.handleTextClick(event.comp_4798(), doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        if (this.method_25370() && this.field_22763 && event.method_74245() == 0) {
            this.updateCaretFromDrag(event.comp_4798());
            return true;
        }
        return false;
    }

    /** Seat the caret at a click, or select all on a double-click. */
    protected void handleTextClick(double mouseX, boolean doubleClick) {
        if (doubleClick) {
            this.selectAll();
        } else {
            int idx = this.indexAtX(mouseX);
            this.caret = idx;
            this.selectionAnchor = idx;
        }
        this.caretTimer = 0f;
    }

    /** Extend the selection as the button is held. */
    protected void updateCaretFromDrag(double mouseX) {
        this.caret = this.indexAtX(mouseX);
        this.caretTimer = 0f;
    }

    /**
     * Apply the shared caret / select / delete / clipboard chords. Returns {@code true} when
     * the key was an editing chord this base owns:
     * subclasses handle the rest only on a {@code false} return.
     */
    protected boolean handleCommonKeyPress(class_11908 event) {
        if (!(this.method_25370() && this.field_22763)) return false;
        int key = event.comp_4795();
        boolean ctrl = event.method_74240();
        boolean shift = event.method_74239();
        // Ctrl chords that are not A, C, V or X fall through, so Ctrl+Backspace and Ctrl+arrows
        // take the word variants below.
        if (ctrl) {
            switch (key) {
                case 65 -> { this.selectAll(); return true; } // A
                case 67 -> { this.copySelection(); return true; } // C
                case 86 -> { this.paste(); return true; } // V
                case 88 -> { this.cutSelection(); return true; } // X
                default -> { }
            }
        }
        switch (key) {
            case 259 -> { this.backspace(ctrl); return true; } // Backspace
            case 261 -> { this.deleteForward(ctrl); return true; } // Delete
            case 263 -> { // Left
                // moveCaret clamps, so caret - 1 at index 0 stays at 0.
                this.moveCaret(ctrl ? prevWordBoundary(this.caret) : this.caret - 1, shift);
                return true;
            }
            case 262 -> { // Right
                this.moveCaret(ctrl ? nextWordBoundary(this.caret) : this.caret + 1, shift);
                return true;
            }
            case 268 -> { this.moveCaret(0, shift); return true; } // Home
            case 269 -> { this.moveCaret(this.text.length(), shift); return true; } // End
            default -> { return false; }
        }
    }

    /**
     * Insert a typed code point. Control characters and DEL are rejected; returns {@code true}
     * when the code point was inserted into this field.
     */
    protected boolean handleCharTyped(class_11905 event) {
        if (!(this.method_25370() && this.field_22763)) return false;
        int cp = event.comp_4793();
        // Codes below 32 and DEL are rejected so this filter matches sanitize.
        if (cp < 32 || cp == 127) return false;
        insertText(new String(Character.toChars(cp)));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        return this.handleCommonKeyPress(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return this.handleCharTyped(event);
    }

    @Override
    public void method_25365(boolean focused) {
        boolean was = this.method_25370();
        super.method_25365(focused);
        // Report focus gain / loss to the text-input tracker.
        if (focused != was) WLInput.textFocusChanged(this, focused);
        // Only a real focus gain restarts the blink; a repeated focus call leaves the timer
        // running.
        if (focused && !was) this.caretTimer = 0f;
        // Losing focus collapses any selection to the caret.
        if (!focused) this.selectionAnchor = this.caret;
    }

    public String getValue() {
        return this.text.toString();
    }

    public void setValue(String value) {
        this.text.setLength(0);
        if (value != null) this.text.append(sanitize(value));
        this.caret = this.text.length();
        this.selectionAnchor = this.caret;
        // The scroll resets to 0; the next layoutText moves it right so the caret at the end is
        // visible.
        this.displayPos = 0;
    }

    public boolean isEmpty() {
        return this.text.length() == 0;
    }

    public void setMaxLength(int maxLength) {
        // A maximum of at least 1 keeps room for one character; 0 or negatives become 1.
        this.maxLength = Math.max(1, maxLength);
    }

    protected boolean hasSelection() {
        return this.caret != this.selectionAnchor;
    }

    protected int selStart() {
        return Math.min(this.caret, this.selectionAnchor);
    }

    protected int selEnd() {
        return Math.max(this.caret, this.selectionAnchor);
    }

    protected boolean caretVisible() {
        // The caret shows for the first half of each period: 0.5 s on, 0.5 s off with a period of
        // 1.
        return (this.caretTimer % BLINK_PERIOD) < (BLINK_PERIOD / 2f);
    }

    /** Map a screen-space x to a character index within the visible window. */
    protected int indexAtX(double clickX) {
        String value = this.text.toString();
        int pos = Math.max(0, Math.min(this.lastDisplayPos, value.length()));
        float local = (float) (clickX - this.lastTextStartX);
        // Clicks left of the text land at the first visible index.
        if (local <= 0f) return pos;
        for (int i = pos; i < value.length(); i++) {
            float wPrev = Fonts.SFPRO_DISPLAY.width(value.substring(pos, i), this.lastSize);
            float wFull = Fonts.SFPRO_DISPLAY.width(value.substring(pos, i + 1), this.lastSize);
            // Snap to the nearer edge of character i: a click past its midpoint goes after it.
            if (local < (wPrev + wFull) / 2f) return i;
        }
        // Clicks past the last character put the caret at the end of the text.
        return value.length();
    }

    protected int prevWordBoundary(int from) {
        int i = Math.max(0, Math.min(from, this.text.length()));
        while (i > 0 && !Character.isLetterOrDigit(this.text.charAt(i - 1))) i--;
        while (i > 0 && Character.isLetterOrDigit(this.text.charAt(i - 1))) i--;
        return i;
    }

    protected int nextWordBoundary(int from) {
        int len = this.text.length();
        int i = Math.max(0, Math.min(from, len));
        while (i < len && !Character.isLetterOrDigit(this.text.charAt(i))) i++;
        while (i < len && Character.isLetterOrDigit(this.text.charAt(i))) i++;
        return i;
    }

    /** Strip control characters (newlines, carriage returns, tabs) and DEL so a pasted multi-line string lands as a single line. */
    protected static String sanitize(String s) {
        StringBuilder out = new StringBuilder(s.length());
        s.codePoints().forEach(cp -> {
            if (cp >= 32 && cp != 127) {
                out.appendCodePoint(cp);
            }
        });
        return out.toString();
    }

    /** Delegates to {@link DevicePixels#snapX}. */
    protected static float snapToPhysicalPixel(float value) {
        return DevicePixels.snapX(value);
    }

    /** Delegates to {@link DevicePixels#snapY}; the vertical counterpart to {@link #snapToPhysicalPixel}. */
    protected static float snapToPhysicalPixelY(float value) {
        return DevicePixels.snapY(value);
    }
}
