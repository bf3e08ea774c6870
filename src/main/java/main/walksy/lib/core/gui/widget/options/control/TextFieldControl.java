package main.walksy.lib.core.gui.widget.options.control;

import java.util.function.Consumer;
import java.util.function.Supplier;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.AbstractTextEditWidget;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_3532;

/**
 * The trailing text-field control capsule of an option row. It wraps an {@link AbstractTextEditWidget} (real widget semantics:
 * focus, selection, drag, clipboard) drawn through the glass path ({@code extract}).
 * <p>
 * It takes an existing {@link GlassStyle} instance and exposes focus control plus text/placeholder sync. Height is typically
 * {@code rowHeight * {@value #ROW_HEIGHT_RATIO}}.
 */
public final class TextFieldControl {

    /** Field height relative to the row height. */
    public static final float ROW_HEIGHT_RATIO = 0.72f;

    /** Text inset from the capsule edge, in pre-scale pixels (multiplied by the screen scale at draw time). */
    private static final float TEXT_INSET = 5f;

    /** Maximum text size relative to the field height. */
    private static final float TEXT_SIZE_RATIO = 0.55f;

    /** Cap-height ratio of {@link Fonts#SFPRO_DISPLAY}, used to vertically center the text inside the pill. */
    private static final float FIELD_CAP_HEIGHT = 0.70f;

    /**
     * A mouse coordinate parked far off-screen, passed instead of the real position when hover is disabled so the
     * field reports unhovered.
     */
    public static final int CURSOR_AWAY = -10000;

    /**
     * May be null, in which case text changes are not reported.
     */
    private final Consumer<String> onChange;
    private final Supplier<String> placeholder;
    private final GlassStyle style;
    private final float uiScale;
    private final Field field = new Field();

    /** Convenience for a static placeholder. */
    public TextFieldControl(String initial, Consumer<String> onChange, String placeholder, GlassStyle style, float uiScale) {
        // A null placeholder is turned into a null supplier, which turns off hint drawing
        // entirely.
        this(initial, onChange, placeholder == null ? null : () -> placeholder, style, uiScale);
    }

    /**
     * @param initial       the starting text
     * @param onChange      invoked (with the field value) on every text change
     * @param placeholder   dimmed hint text shown while the field is EMPTY and unfocused; drawn in the
     *                      theme's tertiary label so it reads as a hint, not entered text. {@code null} for no hint. A
     *                      {@link Supplier} so dynamic hints resolve each frame.
     * @param style         the glass style
     * @param uiScale       the screen scale (multiplied into the metrics at draw time)
     */
    public TextFieldControl(String initial, Consumer<String> onChange, Supplier<String> placeholder,
                            GlassStyle style, float uiScale) {
        this.onChange = onChange;
        this.placeholder = placeholder;
        this.style = style;
        this.uiScale = uiScale;
        field.setValue(initial == null ? "" : initial);
    }

    /** Returns the current field value. */
    public String getText() {
        return field.getValue();
    }

    /** Syncs the field text from an external source, unless the field has focus. */
    public void syncText(String text) {
        String incoming = text == null ? "" : text;
        // Skipped while focused so external updates don't clobber the user's edit. It also skips
        // when unchanged, which avoids resetting the caret and firing onTextChanged every frame.
        if (!field.method_25370() && !field.getValue().equals(incoming)) {
            field.setValue(incoming);
        }
    }

    /** Inserts text at the caret. */
    public void insertAtCaret(String text) {
        if (text != null && !text.isEmpty()) {
            field.insert(text);
        }
    }

    /** Assigns the glass layer. */
    public void setLayer(int layer) {
        // Mutates the shared style passed in, so every holder of that instance sees the new layer.
        this.style.layer(layer);
    }

    /** Sets the maximum accepted text length. */
    public void setMaxLength(int maxLength) {
        field.setMaxLength(maxLength);
    }

    /**
     * Positions, styles, and draws the capsule. When {@code hoverEnabled} is false the cursor is parked at
     * {@link #CURSOR_AWAY} so the field draws unhovered.
     */
    public void extract(WLGraphics2D g, float x, float y, float w, float h, int mx, int my, float dt,
                        float alpha, boolean active, boolean hoverEnabled) {
        field.method_46421(Math.round(x));
        field.method_46419(Math.round(y));
        // The size is kept at least 1 so that a collapsing layout never gives the widget a zero or
        // negative size.
        field.method_25358(Math.max(1, Math.round(w)));
        field.method_53533(Math.max(1, Math.round(h)));
        // Activity is set each frame; when inactive, the glass style is drawn inactive and
        // Escape/Enter handling is off.
        field.field_22763 = active;
        field.method_25350(alpha);
        // Parking the cursor far off-screen makes the widget's hover test fail without adding a
        // separate flag.
        int mouseX = hoverEnabled ? mx : CURSOR_AWAY;
        int mouseY = hoverEnabled ? my : CURSOR_AWAY;
        g.widget(field, mouseX, mouseY, dt);
    }

    /** Whether the cursor is over the capsule. */
    public boolean isOver(double mouseX, double mouseY) {
        // Uses the bounds from the last extract call; before the first draw it covers the 1x1 box
        // at the origin.
        return mouseX >= field.method_46426() && mouseX < field.method_46426() + field.method_25368()
                && mouseY >= field.method_46427() && mouseY < field.method_46427() + field.method_25364();
    }

    /** Whether the field holds keyboard focus. */
    public boolean isFocused() {
        return field.method_25370();
    }

    /** Focuses or blurs the field. */
    public void setFocused(boolean focused) {
        field.method_25365(focused);
    }

    /** Places the text caret / selection on click or double-click. */
    public void clicked(class_11909 event, boolean doubleClick) {
        field.method_25348(event, doubleClick);
    }

    /** Extends the field selection while dragging. */
    public boolean dragged(class_11909 event, double dragX, double dragY) {
        return field.method_25403(event, dragX, dragY);
    }

    /** Forwards a key press to the field (focused keyboard editing). */
    public boolean keyPressed(class_11908 event) {
        return field.method_25404(event);
    }

    /** Forwards a typed character to the field (focused keyboard editing). */
    public boolean charTyped(class_11905 event) {
        return field.method_25400(event);
    }

    private final class Field extends AbstractTextEditWidget {

        Field() {
            super(0, 0, 1, 1);
        }

        /** Caret-aware text insertion (see {@code insertAtCaret}). */
        void insert(String text) {
            // Goes through insertText, so max length and onChange apply just as for typed text.
            insertText(text);
        }

        @Override
        protected void onTextChanged() {
            if (onChange != null) {
                onChange.accept(getValue());
            }
        }

        @Override
        protected void extract(WLGraphics2D g, int mouseX, int mouseY, float delta) {
            float a = class_3532.method_15363(method_75798(), 0f, 1f);
            // Nearly transparent frames are skipped entirely, including the caret.
            if (a <= 0.001f) return;
            float dt = WLRenderSystem.frameDeltaSeconds();
            // Inactive fields use the inactive variant of the glass style.
            extractFieldGlass(g, field_22763 ? style : GlassStyle.inactive(style), a, uiScale, dt);

            // Inset the text inside the pill.
            float inset = TEXT_INSET * uiScale;
            float textStartX = method_46426() + inset;
            float innerWidth = Math.max(4f, method_25368() - inset * 2f);
            float size = Math.min(OptionRowWidget.LABEL_SIZE * uiScale, method_25364() * TEXT_SIZE_RATIO);
            String visible = layoutText(textStartX, innerWidth, size);
            // Baseline so the cap letterforms sit at the pill's vertical center.
            float baseline = method_46427() + method_25364() / 2f + size * FIELD_CAP_HEIGHT * 0.5f;
            float textTop = Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size);
            if (!visible.isEmpty()) {
                Fonts.SFPRO_DISPLAY.extract(g, visible, textStartX, textTop, size, ColorUtils.withAlpha(Theme.get().label(), a));
            } else if (placeholder != null && !method_25370()) {
                String hint = placeholder.get();
                if (hint != null && !hint.isEmpty()) {
                    // Dimmed hint while empty and unfocused, in the tertiary label color.
                    Fonts.SFPRO_DISPLAY.extract(g, hint, textStartX, textTop, size, ColorUtils.withAlpha(Theme.get().tertiaryLabel(), a));
                }
            }
            extractCaretAndSelection(g, "", textStartX, size, a, uiScale);
        }

        @Override
        public boolean method_25404(class_11908 event) {
            if (handleCommonKeyPress(event)) {
                return true;
            }
            // Escape and Enter blur only when focused and active; otherwise the key falls through
            // as unhandled.
            if (method_25370() && field_22763) {
                return switch (event.comp_4795()) {
                    // Escape, Enter, keypad Enter
                    case 256, 257, 335 -> {
                        method_25365(false);
                        yield true;
                    }
                    default -> false;
                };
            }
            return false;
        }

    }
}
