package main.walksy.lib.core.gui.widget.options.control;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.widget.AbstractTextEditWidget;
import main.walksy.lib.core.gui.widget.SearchBar;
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
 * The slider part of an option row (live value and containing dimensions supplied per frame).
 * <p>
 * A liquid slider keeps a spring-animated knob and a draggable track, with an optional inline {@link ValueField} for direct numeric entry.
 * Typed values are applied on each text change via {@code onChange}, and the field shows the live value whenever it is not focused, so
 * slider and field always agree. Availability fades the track, fill and knob toward a grayed look and dims the field.
 */
public final class SliderControl {

    /** Per-consumer geometry. Values are pre-scale pixels; multiplied by the screen scale at draw time. */
    public record Metrics(
            float knobWidthRatio,
            float knobRestWidthRatio,
            float knobRestH,
            float knobPressH,
            float trackH,
            float valueReserve,
            float valueGap,
            float fieldHeightRatio,
            float labelSize,
            float fieldTextSize,
            float fieldTextInset,
            int textColor,
            int maxFieldLength,
            boolean allowDecimalAndSign,
            float fieldCapHeight
    ) {
        /** Default cap-height ratio used to vertically center the field text. */
        public static final float DEFAULT_CAP_HEIGHT = 0.7f;

        /** Constructor for callers that don't set a cap height (uses {@link #DEFAULT_CAP_HEIGHT}). */
        public Metrics(
                float knobWidthRatio, float knobRestWidthRatio, float knobRestH, float knobPressH, float trackH,
                float valueReserve, float valueGap, float fieldHeightRatio, float labelSize,
                float fieldTextSize, float fieldTextInset, int textColor, int maxFieldLength,
                boolean allowDecimalAndSign
        ) {
            this(knobWidthRatio, knobRestWidthRatio, knobRestH, knobPressH, trackH, valueReserve, valueGap,
                    fieldHeightRatio, labelSize, fieldTextSize, fieldTextInset, textColor, maxFieldLength,
                    allowDecimalAndSign, DEFAULT_CAP_HEIGHT);
        }

        /** Returns a copy with a different field cap height. */
        public Metrics withFieldCapHeight(float capHeight) {
            return new Metrics(knobWidthRatio, knobRestWidthRatio, knobRestH, knobPressH, trackH, valueReserve,
                    valueGap, fieldHeightRatio, labelSize, fieldTextSize, fieldTextInset, textColor, maxFieldLength,
                    allowDecimalAndSign, capHeight);
        }

        /** Slider-as-a-row: track fills the space left of the value field. */
        public static Metrics row() {
            return new Metrics(1.55f, 1.7f, 12f, 19f, 4f, 34f, 4f, 0.72f,
                    0f, 11f, 4f, OptionRowWidget.labelColor(), 16, true);
        }

        /** Compact metrics for a slider inside a popover. */
        public static Metrics popover() {
            return new Metrics(1.55f, 1.7f, 10f, 17f, 4f, 28f, 4f, 0.56f,
                    9f, 9f, 3f, Theme.get().label(), 3, false);
        }
    }

    /**
     * Field opacity at zero availability is 40% of the row alpha; at full availability it is 100%.
     * Example: alpha 1, availFade 0.5 gives 0.4 + 0.6 * 0.5 = 0.7.
     */
    private static final float DISABLED_FIELD_DIM = 0.4f;

    private final DoubleSupplier value;
    private final double min;
    private final double max;
    private final double increment;
    private final DoubleConsumer onChange;
    private final boolean hasField;
    private final DoubleFunction<String> formatter;
    private final Metrics metrics;
    private final float uiScale;
    /**
     * Kept in [0, 1] by setAvailability; 1 is fully available and draws the styles unchanged.
     */
    private float availFade = 1f;

    private final GlassStyle trackStyle;
    private final GlassStyle fillStyle;
    private final GlassStyle fieldStyle;
    private final LiquidKnob knob;
    private final ValueField field;

    /**
     * While dragging, the knob targets dragT instead of the supplied value, so it follows the
     * cursor even if onChange has not yet updated the supplier.
     */
    private boolean dragging;
    private float dragT;

    /** Track geometry, captured each extract so drag events map the cursor to the same track. */
    private float x0;
    private float x1;
    private float y;
    private float h;

    /**
     * @param value     live value supplier (double)
     * @param min       minimum
     * @param max       maximum
     * @param increment step (0 = continuous)
     * @param fadeKeyBase base material key (styles use +0..+3)
     * @param onChange  invoked with the new value (snapped to increment; clamped to min/max)
     * @param hasField  whether to show the numeric value field
     * @param formatter value to field-text
     * @param metrics   geometry
     * @param uiScale   screen scale
     */
    public SliderControl(
            DoubleSupplier value, double min, double max, double increment, long fadeKeyBase,
            DoubleConsumer onChange, boolean hasField, DoubleFunction<String> formatter,
            Metrics metrics, float uiScale, Integer layerBase
    ) {
        this.value = value;
        this.min = min;
        this.max = max;
        this.increment = increment;
        this.onChange = onChange;
        this.hasField = hasField;
        this.formatter = formatter;
        this.metrics = metrics;
        this.uiScale = uiScale;

        // Style fade keys are offset from fadeKeyBase: track +0, fill +1, knob +2, field +3. Two
        // sliders sharing a base would share materials.
        this.trackStyle = LiquidKnob.grayTrackStyle().fadeKey(fadeKeyBase);
        this.fillStyle = LiquidKnob.accentFillStyle().fadeKey(fadeKeyBase + 1);
        this.fieldStyle = SearchBar.defaultStyle().fadeKey(fadeKeyBase + 3);
        if (layerBase != null) {
            trackStyle.layer(layerBase);
            fillStyle.layer(layerBase + 1);
            fieldStyle.layer(layerBase + 3);
        }

        // Layers follow the same offsets as the fade keys; without a layerBase the knob falls back
        // to layer 12 and the styles keep their own layers.
        int knobLayer = layerBase != null ? layerBase + 2 : 12;
        this.knob = new LiquidKnob((float) value01(value.getAsDouble()), metrics.knobWidthRatio(), uiScale, fadeKeyBase + 2, knobLayer)
                .restWidthRatio(metrics.knobRestWidthRatio());
        this.field = hasField ? new ValueField() : null;
    }

    private double value01(double v) {
        // A degenerate range (max <= min) maps every value to 0, which also avoids dividing by
        // zero.
        return (max > min) ? class_3532.method_15350((v - min) / (max - min), 0.0, 1.0) : 0.0;
    }

    /**
     * Clamps to [min, max], then rounds to the nearest whole step counted from min. The result is
     * clamped again because the last step can overshoot when the range is not a multiple of the
     * increment. Example: min 0, max 10, increment 3, raw 9.8 gives round(3.27) = 3 steps, so 9.
     */
    private double snap(double raw) {
        double clamped = Math.max(min, Math.min(max, raw));
        if (increment <= 0) return clamped;
        // Counting steps from min keeps the grid anchored at min rather than at zero. Example: min
        // 1, increment 2 gives 1, 3, 5, and so on.
        long steps = Math.round((clamped - min) / increment);
        return Math.max(min, Math.min(max, min + steps * increment));
    }

    private double fromT(float t) {
        return snap(min + class_3532.method_15363(t, 0f, 1f) * (max - min));
    }

    /**
     * Knob travel is inset by half the resting knob width (knobRestH * knobWidthRatio * uiScale /
     * 2) so the knob never overhangs the track ends. Example: 12 * 1.55 * 2 / 2 = 18.6 px at scale
     * 2.
     */
    private float travelMin() {
        return x0 + metrics.knobRestH() * metrics.knobWidthRatio() * uiScale / 2f;
    }

    private float travelMax() {
        return x1 - metrics.knobRestH() * metrics.knobWidthRatio() * uiScale / 2f;
    }

    /**
     * The local min/max shadow the value bounds and hold pixel travel limits. If the track is
     * narrower than the knob the denominator is zero or negative. A NaN from that division passes
     * through the clamp unchanged.
     */
    private float tAt(double mouseX) {
        float min = travelMin();
        float max = travelMax();
        return class_3532.method_15363((float) ((mouseX - min) / (max - min)), 0f, 1f);
    }

    /** Whether a point is over the track (hit region = the track span left of the value reserve, full row height). */
    public boolean isOverTrack(double mouseX, double mouseY) {
        // Only valid after the first extractInRow; before that all bounds are 0.
        return mouseX >= x0 && mouseX <= x1 && mouseY >= y && mouseY <= y + h;
    }

    /** Whether the point is over the value field. */
    public boolean isOverField(double mouseX, double mouseY) {
        // The field bounds are the rounded values set in extractField, so they lag by one frame
        // after a layout change.
        return hasField
                && mouseX >= field.method_46426() && mouseX < field.method_46426() + field.method_25368()
                && mouseY >= field.method_46427() && mouseY < field.method_46427() + field.method_25364();
    }

    /** Whether the knob is being dragged. */
    public boolean isDragging() {
        return dragging;
    }

    /** Begins a drag at the given cursor x (snaps the value under the cursor). */
    public void startDrag(double mouseX) {
        // Pressing the track moves the value at once, without waiting for motion.
        dragging = true;
        dragT = tAt(mouseX);
        onChange.accept(fromT(dragT));
    }

    /** Continues the drag. */
    public void dragTo(double mouseX) {
        dragT = tAt(mouseX);
        onChange.accept(fromT(dragT));
    }

    /** Ends the drag. */
    public void release() {
        dragging = false;
    }

    /** Whether the value field holds keyboard focus. */
    public boolean isFieldFocused() {
        return hasField && field.method_25370();
    }

    /** Focuses/blurs the value field. */
    public void setFieldFocused(boolean focused) {
        if (hasField) {
            field.method_25365(focused);
        }
    }

    /** Places the text caret / selection on click. */
    public void fieldClicked(class_11909 event, boolean doubleClick) {
        if (hasField) {
            field.method_25348(event, doubleClick);
        }
    }

    /** Extends the field selection while dragging. */
    public boolean fieldDragged(class_11909 event, double dragX, double dragY) {
        return hasField && field.method_25403(event, dragX, dragY);
    }

    /** Forwards a key press to the field (focused keyboard editing). */
    public boolean fieldKeyPressed(class_11908 event) {
        return hasField && field.method_25404(event);
    }

    /** Forwards a typed character to the field (focused keyboard editing). */
    public boolean fieldCharTyped(class_11905 event) {
        return hasField && field.method_25400(event);
    }

    /**
     * The track is drawn first, then the knob is advanced, then the fill is drawn from the knob's
     * animated position. Reordering would make the fill trail the knob by one frame.
     */
    private void extractTrackFillKnob(WLGraphics2D g, float dt, float x0, float trackY, float trackX1, float trackH, float a) {
        g.glass().dimensions(x0, trackY, trackX1 - x0, trackH).cornerRadius(trackH / 2f)
                .style(trackMaterial().scaled(uiScale).opacity(a))
                .extract();

        // The knob animates toward the normalized target; both the drag and the supplier path are
        // clamped to [0, 1].
        float knobTarget = dragging ? dragT : (float) value01(value.getAsDouble());
        knob.extract(g, dt, knobTarget, dragging, dragging, travelMin(), travelMax(),
                trackY + trackH / 2f, metrics.knobRestH() * uiScale, metrics.knobPressH() * uiScale, a);
        // Fill follows the knob's animated position rather than the raw value.
        float fillW = travelMin() + (travelMax() - travelMin()) * class_3532.method_15363(knob.position01(), 0f, 1f) - x0;
        // Max with 0 guards against a negative width when the travel inset exceeds the track
        // length.
        g.glass().dimensions(x0, trackY, Math.max(0f, fillW), trackH).cornerRadius(trackH / 2f)
                .style(fillMaterial().scaled(uiScale).opacity(a))
                .extract();
    }

    /**
     * Sets the availability fade, 1 available to 0 unavailable. The track, fill and knob
     * morph toward the grayed glass styles; the numeric field dims via {@link #extractField}.
     */
    public void setAvailability(float amount) {
        availFade = Math.max(0f, Math.min(1f, amount));
        knob.setAvailability(availFade);
    }

    /** Track = the fixed gray at full availability, eased to the tinted/sunk look as it grays out. */
    private GlassStyle trackMaterial() {
        // The thresholds skip the lerp at the ends. At 1 the shared style instance is returned as
        // is; anything else builds a new style every frame.
        if (availFade >= 0.999f) {
            return trackStyle;
        }
        GlassStyle off = GlassStyle.inactive(trackStyle)
                .tint(Theme.get().trackFillSolid(), Theme.tintAlpha(0.9f));
        GlassStyle blend = availFade <= 0.001f ? off : GlassStyle.lerp(off, trackStyle, availFade);
        // The blended style does not keep the source's layer or fade key, so both are copied back
        // to keep draw order and fade identity.
        blend.layer(trackStyle.getLayer());
        if (trackStyle.hasFadeKey()) blend.fadeKey(trackStyle.getFadeKey());
        return blend;
    }

    /** Fill = the accent while available, eased to the tinted look as availability falls. */
    private GlassStyle fillMaterial() {
        if (availFade >= 0.999f) {
            return fillStyle;
        }
        GlassStyle off = GlassStyle.inactive(fillStyle)
                .tint(Theme.get().trackFillSolid(), Theme.tintAlpha(0.9f));
        GlassStyle blend = availFade <= 0.001f ? off : GlassStyle.lerp(off, fillStyle, availFade);
        blend.layer(fillStyle.getLayer());
        if (fillStyle.hasFadeKey()) blend.fadeKey(fillStyle.getFadeKey());
        return blend;
    }

    /** Draws the track/knob (always) and the field or numeric reserve (per {@code hasField}). */
    public void extractInRow(WLGraphics2D g, float dt, float x0, float x1, float y, float h, float alpha,
                             int mx, int my, float delta) {
        // The track ends valueReserve pre-scale pixels before x1. The field starts a further
        // valueGap in and runs to x1; the reserve stays blank when there is no field.
        float trackX1 = x1 - metrics.valueReserve() * uiScale;
        float trackH = metrics.trackH() * uiScale;
        float trackY = y + (h - trackH) / 2f;
        // Stored so later mouse events hit-test and map against this frame's geometry.
        this.x0 = x0;
        this.x1 = trackX1;
        this.y = y;
        this.h = h;

        extractTrackFillKnob(g, dt, x0, trackY, trackX1, trackH, alpha);

        float fieldX0 = trackX1 + metrics.valueGap() * uiScale;
        float fieldX1 = x1;
        float fieldH = h * metrics.fieldHeightRatio();
        extractField(g, mx, my, delta, fieldX0, y + (h - fieldH) / 2f, fieldX1 - fieldX0, fieldH, alpha);
    }

    /** Lays out + draws the inline numeric field when one exists. */
    private void extractField(WLGraphics2D g, int mx, int my, float delta,
                              float fieldX0, float fieldY0, float fieldW, float fieldH, float alpha) {
        if (!hasField) return;
        field.method_46421(Math.round(fieldX0));
        field.method_46419(Math.round(fieldY0));
        field.method_25358(Math.round(fieldW));
        field.method_53533(Math.round(fieldH));
        // Text is replaced only while unfocused, so typing is not overwritten; when unfocused it
        // mirrors the live value.
        if (!field.method_25370()) field.setValue(formatter.apply(value.getAsDouble()));
        field.method_25350(alpha * (DISABLED_FIELD_DIM + (1f - DISABLED_FIELD_DIM) * availFade));
        g.widget(field, mx, my, delta);
    }

    private final class ValueField extends AbstractTextEditWidget {

        ValueField() {
            super(0, 0, 1, 1);
            setMaxLength(metrics.maxFieldLength());
        }

        @Override
        protected void insertText(String raw) {
            // Non-digits are dropped, and '.' and '-' survive only when allowDecimalAndSign is
            // set. Repeated signs or points still pass; those fail parsing later.
            StringBuilder filtered = new StringBuilder(raw.length());
            boolean allowDecimalAndSign = metrics.allowDecimalAndSign();
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (Character.isDigit(c) || (allowDecimalAndSign && (c == '.' || c == '-'))) {
                    filtered.append(c);
                }
            }
            super.insertText(filtered.toString());
        }

        @Override
        protected void onTextChanged() {
            // Partial entries such as "-", "." or "-." are ignored rather than parsed, so the
            // value does not jump while the user types. Unparseable text leaves the value
            // unchanged. Accepted numbers are snapped and clamped before onChange.
            String text = getValue().replaceAll("[^0-9.+-]", "");
            if (text.isEmpty() || text.equals("-") || text.equals(".") || text.equals("-.")) return;
            double parsed;
            try {
                parsed = Double.parseDouble(text);
            } catch (NumberFormatException ignored) {
                return;
            }
            onChange.accept(snap(parsed));
        }

        @Override
        protected void extract(WLGraphics2D g, int mouseX, int mouseY, float delta) {
            float alpha = Math.max(0f, Math.min(1f, method_75798()));
            if (alpha <= 0.001f) return;
            float dt = WLRenderSystem.frameDeltaSeconds();

            extractFieldGlass(g, fieldStyle, alpha, uiScale, dt);

            float inset = metrics.fieldTextInset() * uiScale;
            float textStartX = method_46426() + inset;
            float innerWidth = Math.max(4f, method_25368() - inset * 2f);
            // Text size is capped at 55% of the field height so it fits short popover fields.
            float size = Math.min(metrics.fieldTextSize() * uiScale, method_25364() * 0.55f);
            String visible = layoutText(textStartX, innerWidth, size);

            float capHeight = size * metrics.fieldCapHeight();
            // The baseline is offset by half the cap height so capital letters center vertically
            // on the field.
            float baseline = method_46427() + method_25364() / 2f + capHeight * 0.5f;
            float textTop = Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size);

            if (!visible.isEmpty()) {
                Fonts.SFPRO_DISPLAY.extract(g, visible, textStartX, textTop, size,
                        ColorUtils.withAlpha(metrics.textColor(), alpha));
            }

            extractCaretAndSelection(g, "", textStartX, size, alpha, uiScale);
        }

        @Override
        public boolean method_25404(class_11908 event) {
            if (handleCommonKeyPress(event)) return true;
            // Escape and both Enter keys only blur the field; the value was already applied on
            // each text change.
            if (method_25370() && field_22763) {
                switch (event.comp_4795()) {
                    // Escape, Enter, keypad Enter
                    case 256, 257, 335 -> {
                        method_25365(false);
                        return true;
                    }
                    default -> { return false; }
                }
            }
            return false;
        }

    }
}
