/*
 * Forwards mouse click, drag, release, key and character events to a class_339 widget's own
 * handlers and returns their boolean result unchanged. textFocusChanged takes an owner and a flag
 * but does nothing with them.
 */
package main.walksy.lib.core.platform;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_339;

/** Mouse, keyboard, and text-focus shims for vanilla widget input. */
public final class WLInput {
    private WLInput() {
    }

    /**
     * The doubleClick flag and the event pass through as given, and the widget alone decides
     * whether the click was handled.
     */
    public static boolean mouseClicked(class_339 widget, class_11909 event, boolean doubleClick) {
        return widget.method_25402(event, doubleClick);
    }

    public static boolean mouseDragged(class_339 widget, class_11909 event, double dragX, double dragY) {
        return widget.method_25403(event, dragX, dragY);
    }

    public static boolean mouseReleased(class_339 widget, class_11909 event) {
        return widget.method_25406(event);
    }

    public static boolean keyPressed(class_339 widget, class_11908 event) {
        return widget.method_25404(event);
    }

    public static boolean charTyped(class_339 widget, class_11905 event) {
        return widget.method_25400(event);
    }

    /**
     * Both arguments are ignored, so any owner, including null, is accepted.
     */
    public static void textFocusChanged(Object owner, boolean focused) {
        // Intentionally a no-op.
    }
}
