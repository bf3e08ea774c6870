package main.walksy.lib.core.gui.widget.options;

import java.util.function.BiConsumer;

import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;

import org.jetbrains.annotations.Nullable;

/**
 * What a row needs from the screen hosting it: the popover callbacks, and the host that answers
 * whether an overlay covers a point. Every component may be null (a row without a host simply
 * cannot open popovers).
 *
 * @param onOpenPopoverAt       opens a popover next to an anchor rect
 * @param onClosePopover        closes the open popover
 * @param onOpenCenteredPopover opens a centred popover that grows out of an anchor rect
 * @param host                  the popover host, asked by {@link OptionRowWidget#coveredByOverlay}
 */
public record RowContext(@Nullable BiConsumer<LiquidRect, PopoverHost.PopoverContent> onOpenPopoverAt,
                         @Nullable Runnable onClosePopover,
                         @Nullable BiConsumer<LiquidRect, PopoverHost.PopoverContent> onOpenCenteredPopover,
                         @Nullable PopoverHost host) {

    /** A context whose callbacks all go to {@code host}. */
    public static RowContext of(PopoverHost host) {
        // A method reference on a null host throws as soon as it is evaluated, so host must be
        // non-null here. Build a partial context with the constructor.
        return new RowContext(host::openAt, host::close, host::openCentered, host);
    }
}
