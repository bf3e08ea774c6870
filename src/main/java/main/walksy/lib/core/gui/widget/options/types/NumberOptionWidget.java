/*
 * Edits a numeric option with a slider that includes a text field. The SliderControl reads the
 * value through value(), passes each new value through snap before option.setValue, and shows
 * formatValue's text. Presses, drags, keys and typed characters go to the field while it has focus
 * and to the track otherwise. Snapped results keep the current value's type for Integer and Float.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.SliderControl;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;

public class NumberOptionWidget extends OptionRowWidget<Number> {

    /**
     * Each instance takes five consecutive keys from this counter: with the counter at N,
     * addAndGet(5) moves it to N + 5, and N + 1 is passed to the slider.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(4_240_352L);
    private final SliderControl slider;

    public NumberOptionWidget(Option<Number> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);
        this.slider = new SliderControl(this::value, min(), max(), increment(),
                FADE_KEYS.addAndGet(5) - 4, v -> this.option.setValue(snap(v)), true,
                v -> formatValue(), SliderControl.Metrics.row(), uiScale, null);
    }

    private double min() { return option.getMin().doubleValue(); }
    private double max() { return option.getMax().doubleValue(); }
    private double increment() { return option.getIncrement().doubleValue(); }
    private double value() { return option.getValue().doubleValue(); }

    /**
     * Rounds to the nearest step counted from min, then clamps to [min, max]. With min 0, max 10,
     * step 0.25 and raw 3.4, 3.4 / 0.25 = 13.6 rounds to 14, giving 3.5. A step of zero or less
     * skips the rounding and only clamps.
     */
    private Number snap(double raw) {
        double min = min();
        double max = max();
        double inc = increment();
        double snapped = raw;
        if (inc > 0) snapped = min + Math.round((raw - min) / inc) * inc;
        snapped = Math.max(min, Math.min(max, snapped));
        Number current = option.getValue();
        // The result follows the current value's type: Integer values are rounded, Float values
        // are narrowed, and any other type comes back as a Double.
        if (current instanceof Integer) return (int) Math.round(snapped);
        if (current instanceof Float) return (float) snapped;
        return snapped;
    }

    private String formatValue() {
        Number v = option.getValue();
        if (v instanceof Integer) return String.valueOf(v.intValue());
        double inc = increment();
        // Decimals follow the step's own digits: 0.25 gives 2, 0.5 gives 1, 0.001 gives 3; steps
        // of 1 or more, or none, show 2.
        int decimals = inc > 0 && inc < 1 ? new BigDecimal(option.getIncrement().toString()).stripTrailingZeros().scale() : 2;
        return String.format(Locale.ROOT, "%." + decimals + "f", v.doubleValue());
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        slider.setAvailability(availability());
        // The slider runs from the control area's left edge to 8 scaled units short of the row's
        // right edge, across the label band, and fades with bandAlpha.
        slider.extractInRow(graphics, dt, controlAreaX(), method_46426() + method_25368() - 8f * uiScale,
                method_46427(), rowLabelHeight(), bandAlpha(), mouseX, mouseY, dt);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // A press on the field focuses it and forwards the click. Any other press first unfocuses
        // the field, then starts a drag if it lands on the track.
        if (event.method_74245() != 0 || !isInteractive()) return false;
        if (slider.isOverField(event.comp_4798(), event.comp_4799())) {
            slider.setFieldFocused(true);
            slider.fieldClicked(event, doubleClick);
            return true;
        }
        slider.setFieldFocused(false);
        if (slider.isOverTrack(event.comp_4798(), event.comp_4799())) {
            slider.startDrag(event.comp_4798());
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // While the field has focus it takes the drag before the track is checked.
        if (slider.isFieldFocused()) return slider.fieldDragged(event, dragX, dragY);
        if (slider.isDragging() && isInteractive()) {
            slider.dragTo(event.comp_4798());
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Reports the release as handled only when a drag was in progress; the slider is released
        // in either case.
        boolean was = slider.isDragging();
        slider.release();
        return was;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Keys, and typed characters below, reach the field only while it has focus; otherwise
        // they are reported as unhandled.
        return slider.isFieldFocused() && slider.fieldKeyPressed(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return slider.isFieldFocused() && slider.fieldCharTyped(event);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) slider.setFieldFocused(false);
    }
}
