/*
 * Option row that draws a toggle switch for a Boolean option. Clicks, drags and releases go to the
 * ToggleControl, which calls requestToggle with the wanted state. Turning on an option that has a
 * Warning opens a confirm popover instead of writing the value. While that popover is open,
 * popoverActive stops drawing and clicks until the popover's callback clears it.
 */
package main.walksy.lib.core.gui.widget.options.types;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.Warning;
import main.walksy.lib.core.gui.modal.ConfirmPopover;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.ToggleControl;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.toast.ToastLevel;

import net.minecraft.class_11909;

public class BooleanOptionWidget extends OptionRowWidget<Boolean> {

    private static final long FADE_KEY_BASE = 0x600B00;
    private static final String CONFIRM_LABEL = "Turn On";

    private final ToggleControl toggle;
    /**
     * Set from the result of openPopover and cleared by the popover's callback.
     */
    private boolean popoverActive;

    public BooleanOptionWidget(Option<Boolean> option, RowContext ctx, int x, int y, int width, int height) {
        super(option, ctx, x, y, width, height);
        // The toggle reads the value through Boolean.TRUE.equals, so a null value shows as off.
        this.toggle = new ToggleControl(
                () -> Boolean.TRUE.equals(this.option.getValue()),
                uiScale, FADE_KEY_BASE, this::requestToggle, null, option);
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean available) {
        // While the confirm popover is open, settle is called and the toggle is not drawn or
        // hit-tested.
        if (popoverActive) {
            toggle.settle();
            return;
        }

        boolean over = toggle.isOverControl(mouseX, mouseY);
        WLRenderSystem.cursors().requestControl(over && !coveredByOverlay(mouseX, mouseY), available);
        toggle.setAvailability(availability());

        // The toggle's right edge is the row's right side inset by 8 scaled units.
        toggle.extract(graphics, dt, bandAlpha(), method_46426() + method_25368() - 8 * uiScale, method_46427(), rowLabelHeight());
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (popoverActive || !isInteractive()) return false;
        return toggle.mouseClicked(event);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // Drags matter only after a press on the toggle; if the row stops being interactive
        // mid-press, the press is cancelled.
        if (!toggle.isPressed()) return false;
        if (!isInteractive()) {
            toggle.cancel();
            return false;
        }
        return toggle.mouseDragged(event);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        return toggle.mouseReleased(event);
    }

    protected void requestToggle(boolean next) {
        Warning warning = option.getWarning();
        // Only turning on with a warning needs confirmation; turning off is applied at once.
        if (next && warning != null) {
            ConfirmPopover confirm = new ConfirmPopover(
                    warning.message(), CONFIRM_LABEL,
                    () -> confirm(warning),
                    () -> popoverActive = false,
                    () -> closePopover(),
                    () -> toggle.originStyle(PopoverHost.LAYER), PopoverHost.LAYER)
                    .title(warning.title())
                    .icon(Icons.WARNING, ToastLevel.WARNING.accent())
                    .onCancel(warning.onNo());
            // popoverActive follows whether openPopover succeeded, so a refused popover leaves
            // input unblocked; either way the value stays unchanged until confirm runs.
            popoverActive = openPopover(toggle.anchorRect(), confirm);
            return;
        }
        option.setValue(next);
    }

    private void confirm(Warning warning) {
        // The value is set before the optional onYes callback runs.
        option.setValue(true);
        if (warning.onYes() != null) warning.onYes().run();
    }
}
