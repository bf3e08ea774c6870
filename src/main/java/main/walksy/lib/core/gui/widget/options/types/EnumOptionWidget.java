/*
 * Option row that chooses an enum constant with a pill selector listing every constant of the
 * current value's enum, with pretty-printed names. The pill reads and writes the option directly,
 * and opening it goes through the row context's popover callbacks, which are null when there is no
 * context.
 */
package main.walksy.lib.core.gui.widget.options.types;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.PillSelectorWidget;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.utils.EnumNames;

import net.minecraft.class_11909;

public class EnumOptionWidget extends OptionRowWidget<Enum> {

    /**
     * Shared counter, so each widget instance gets its own fade key.
     */
    private static final AtomicLong FADE_KEYS = new AtomicLong(0x00E4E4E4);

    private final PillSelectorWidget<Enum> pill;

    public EnumOptionWidget(Option<Enum> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);

        GlassStyle pillStyle = PillSelectorWidget.defaultStyle()
                .fadeKey(FADE_KEYS.incrementAndGet());

        // The list comes from the current value, so the option must hold a non-null value at
        // construction; getDeclaringClass still returns the enum type for constants that have
        // their own class bodies.
        Enum[] constants = (Enum[]) option.getValue().getDeclaringClass().getEnumConstants();
        this.pill = new PillSelectorWidget<>(
                option::getValue, option::setValue, Arrays.asList(constants),
                EnumNames::pretty, pillStyle, uiScale, PopoverHost.LAYER,
                this.ctx == null ? null : this.ctx.onOpenPopoverAt(),
                this.ctx == null ? null : this.ctx.onClosePopover());
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        // dt is multiplied by 20 before it reaches the pill.
        pill.extract(graphics, alpha, method_46426() + method_25368() - 8 * uiScale, method_46427(), rowLabelHeight(), mouseX, mouseY, dt * 20f);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Clicks are refused while the pill is already open or when an overlay covers the point,
        // and the pill opens only when the click is over it and a popover-open callback exists.
        if (!isInteractive() || pill.isOpen()) return false;
        if (coveredByOverlay(event.comp_4798(), event.comp_4799())) return false;
        if (pill.isOverPill(event.comp_4798(), event.comp_4799()) && ctx != null && ctx.onOpenPopoverAt() != null) {
            pill.open();
            return true;
        }
        return false;
    }

}
