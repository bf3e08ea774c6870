/*
 * Draws a keybind option as a rounded pill on the right of its row, holding a keyboard glyph and
 * the binding's name, and rebinds the option from the next key press after the pill is clicked. A
 * press on the pill sets listening, takes focus and records the widget in a static slot that holds
 * the latest capturing widget; a key press or loss of focus clears both. The pill's bounds are
 * stored on each frame and used to hit-test clicks. When other binds share the key, the label
 * takes a muted destructive colour and up to two wrapped lines naming those binds are drawn in the
 * row's extra band.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.ResetButton;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;
import main.walksy.lib.core.utils.MathUtils;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_3675;

public class KeybindOptionWidget extends OptionRowWidget<WLKeyMapping> {

    private static final float HOVER_SPEED = 14f;
    private static final float PILL_HEIGHT_RATIO = 0.7f;
    private static final float PILL_H_PADDING = 8f;
    /**
     * Shared counter that gives each instance its own fade key, taken by incrementAndGet when the
     * pill style is built.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(4_929_425L);
    // The keyboard glyph sized relative to the pill, and the gap to the label.
    private static final float GLYPH_RATIO = 0.62f;
    private static final float GLYPH_GAP = 4f;

    /**
     * Wrapped conflict text past this many lines is dropped, with no marker that names were cut.
     */
    private static final int MAX_CONFLICT_LINES = 2;

    /**
     * Fraction of the distance each colour channel is pulled toward the colour's luma in
     * conflictColor.
     */
    private static final float CONFLICT_DESATURATE = 0.35f;

    private final GlassStyle pillStyle = ResetButton.knobStyle(12)
            .fadeKey(FADE_KEYS.incrementAndGet());
    /**
     * Eased hover amount from 0 to 1, held at 1 while listening so the pill stays lit during
     * capture.
     */
    private float hoverAnim;
    private boolean listening;

    /**
     * Pill bounds from the latest extractControl call. isOverPill reads them, so clicks are tested
     * against the last drawn frame, and before any frame all four are zero.
     */
    private float pillX0, pillY0, pillW, pillH;

    public KeybindOptionWidget(Option<WLKeyMapping> option, RowContext ctx, int x, int y, int w, int h) {
        super(option, ctx, x, y, w, h);
    }

    /**
     * Latest widget put into key capture by a press on its pill; stopListening clears it only if
     * it still points at that widget.
     */
    private static KeybindOptionWidget capturing;

    public static KeybindOptionWidget capturing() {
        return capturing;
    }

    /**
     * Ends capture from outside the widget by dropping the stored widget's listening flag; focus
     * is not touched.
     */
    public static void cancelCapture() {
        if (capturing != null) {
            capturing.listening = false;
            capturing = null;
        }
    }

    /**
     * Pulls each channel of the theme's destructive colour 35% toward its luma and keeps alpha.
     * For 0xFFFF0000 the luma is 54.213, so red becomes 255 + (54.213 - 255) * 0.35 ≈ 185 and
     * green and blue become 54.213 * 0.35 ≈ 19, giving 0xFFB91313.
     */
    private static int conflictColor() {
        int argb = Theme.get().destructive();
        int a = (argb >>> 24) & 0xff;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        float luma = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        return (a << 24)
                | (Math.round(r + (luma - r) * CONFLICT_DESATURATE) << 16)
                | (Math.round(g + (luma - g) * CONFLICT_DESATURATE) << 8)
                | Math.round(b + (luma - b) * CONFLICT_DESATURATE);
    }

    /**
     * Names of other binds that share this option's current key, as reported by the library's key
     * bind registry.
     */
    private List<String> conflicts() {
        return WalksyLib.getInstance().getKeyBinds().conflictsFor(option.getValue());
    }

    /**
     * Wraps "Also bound to" plus the names at the row's inner width, at description size. Returns
     * an empty list when there are no conflicts or the font is not loaded, and extraBandHeight
     * then reports zero.
     */
    private List<String> conflictLines() {
        List<String> names = conflicts();
        if (names.isEmpty() || Fonts.SFPRO_DISPLAY == null) return List.of();
        String text = "Also bound to " + String.join(", ", names);
        List<String> lines = wrapAt(text, conflictWidth(), DESCRIPTION_SIZE * uiScale);
        return lines.size() <= MAX_CONFLICT_LINES ? lines : lines.subList(0, MAX_CONFLICT_LINES);
    }

    /**
     * Row width less padding on both sides, floored at 1 so wrapping never gets a zero or negative
     * width.
     */
    private float conflictWidth() {
        return Math.max(1f, method_25368() - PILL_H_PADDING * uiScale * 2f);
    }

    /**
     * Has to agree with extractConflicts: 1 scaled unit of top gap, 1.28 sizes for each line, then
     * 4 scaled units below. At uiScale 1 with two lines of size 10 this gives 1 + 25.6 + 4 = 30.6.
     */
    @Override
    protected float extraBandHeight() {
        int lines = conflictLines().size();
        if (lines == 0) return 0f;
        float size = DESCRIPTION_SIZE * uiScale;
        return 1f * uiScale + lines * size * 1.28f + 4f * uiScale;
    }

    /**
     * Lines start 1 scaled unit below the band top, each with its baseline 0.80 of the size below
     * the line top, and step by 1.28 sizes, which matches extraBandHeight; the colour fades with
     * bandAlpha.
     */
    private void extractConflicts(WLGraphics2D g) {
        List<String> lines = conflictLines();
        if (lines.isEmpty()) return;
        float size = DESCRIPTION_SIZE * uiScale;
        float lineH = size * 1.28f;
        int color = ColorUtils.withAlpha(conflictColor(), bandAlpha());
        float tx = method_46426() + PILL_H_PADDING * uiScale;
        float ty = extraBandTop() + 1f * uiScale;
        for (String line : lines) {
            Fonts.SFPRO_DISPLAY.extract(g, line, tx, Fonts.SFPRO_DISPLAY.topForBaseline(ty + size * 0.80f, size), size, color);
            ty += lineH;
        }
    }

    /**
     * While listening, the prompt replaces the binding name; an unbound mapping shows Unbound
     * instead of its key text.
     */
    private String label() {
        if (listening) return "Press a key...";
        WLKeyMapping keymapping = option.getValue();
        return keymapping.isUnbound() ? "Unbound" : keymapping.displayKeyMessage().getString();
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        boolean hovered = available && isOverPill(mouseX, mouseY) && !coveredByOverlay(mouseX, mouseY);
        WLRenderSystem.cursors().requestControl(hovered, available);
        // Listening keeps the highlight at full even after the pointer leaves the pill.
        hoverAnim = MathUtils.approach(hoverAnim, (hovered || listening) ? 1f : 0f, HOVER_SPEED, dt);

        float textSize = LABEL_SIZE * uiScale * 0.9f;
        String text = label();
        float textW = Fonts.SFPRO_DISPLAY.width(text, textSize);

        // The pill is 70% of the label band's height and centred in it. Its width fits glyph, gap
        // and text plus padding on both sides, capped at the control area width, and its right
        // edge sits one padding in from the row's right edge.
        pillH = rowLabelHeight() * PILL_HEIGHT_RATIO;
        pillY0 = method_46427() + (rowLabelHeight() - pillH) / 2f;
        float glyphSize = pillH * GLYPH_RATIO;
        float glyphGap = GLYPH_GAP * uiScale;
        float contentW = glyphSize + glyphGap + textW;
        pillW = Math.min(controlAreaWidth(), contentW + PILL_H_PADDING * 2 * uiScale);
        pillX0 = method_46426() + method_25368() - PILL_H_PADDING * uiScale - pillW;

        // The alpha fade is applied to a copy, so the shared pillStyle keeps its own opacity for
        // later frames.
        GlassStyle base = (available ? pillStyle : GlassStyle.inactive(pillStyle)).scaled(uiScale);
        graphics.glass().dimensions(pillX0, pillY0, pillW, pillH).cornerRadius(pillH / 2f)
                .style(alpha < 1f ? base.copy().opacity(base.getOpacity() * alpha) : base)
                .hover(available ? hoverAnim : 0f).extract();

        // The conflict colour is not used while listening, so the prompt shows in the normal label
        // colour.
        boolean conflicted = !listening && !conflicts().isEmpty();
        int textColor = conflicted
                ? conflictColor()
                : (available ? labelColor() : disabledLabelColor());
        int glyphColor = available ? Theme.get().secondaryLabel() : disabledLabelColor();
        // Glyph and text are centred together as one group inside the pill.
        float contentX = pillX0 + (pillW - contentW) / 2f;
        // Cap height is taken as 0.59043 of the size. Placing the baseline half a cap height below
        // the pill's middle centres the capital letters vertically.
        float capHeight = textSize * 0.59043f;
        float baseline = pillY0 + pillH / 2f + capHeight * 0.5f;
        ResetButton.lift(false, () -> {
            Icons.KEYBOARD.extract(graphics, contentX, pillY0 + (pillH - glyphSize) / 2f, glyphSize,
                    ColorUtils.withAlpha(glyphColor, alpha));
            Fonts.SFPRO_DISPLAY.extract(graphics, text, contentX + glyphSize + glyphGap,
                    Fonts.SFPRO_DISPLAY.topForBaseline(baseline, textSize), textSize, ColorUtils.withAlpha(textColor, alpha));
        });

        extractConflicts(graphics);
    }

    private boolean isOverPill(double mouseX, double mouseY) {
        return mouseX >= pillX0 && mouseX <= pillX0 + pillW && mouseY >= pillY0 && mouseY <= pillY0 + pillH;
    }

    /**
     * Starts capture only when method_74245 of the event is 0, the row is interactive, and the
     * press lands on the pill and not under an overlay. Focus is taken as well, so a later loss of
     * focus through method_25365 ends capture.
     */
    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (event.method_74245() == 0 && isInteractive()
                && !coveredByOverlay(event.comp_4798(), event.comp_4799())
                && isOverPill(event.comp_4798(), event.comp_4799())) {
            listening = true;
            capturing = this;
            method_25365(true);
            return true;
        }
        return false;
    }

    /**
     * Losing focus ends capture, so clicking elsewhere drops a pending rebind and leaves the value
     * unchanged.
     */
    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) stopListening();
    }

    /**
     * Clears the static slot only when it still holds this widget, so another widget's capture is
     * not cancelled.
     */
    private void stopListening() {
        listening = false;
        if (capturing == this) capturing = null;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (!listening) return super.method_25404(event);
        // Escape (key code 256) clears the binding. The new binding goes through setValue, as every
        // row's new value does.
        WLKeyMapping rebound = option.getValue().copy();
        // Any other key comes from class_3675.method_15985 applied to the event. Rebinding a copy
        // leaves the current value unchanged until setValue.
        rebound.rebind(event.comp_4795() == 256 ? class_3675.field_16237 : class_3675.method_15985(event));
        option.setValue(rebound);
        stopListening();
        return true;
    }
}
