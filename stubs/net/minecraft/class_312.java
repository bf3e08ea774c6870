// Stand-in for Minecraft's mouse handler (class_312): cursor, button, scroll and file-drop entry points feeding the screen.
package net.minecraft;

import java.nio.file.Path;
import java.util.List;

public class class_312 {
    private static final long DOUBLE_CLICK_MS = 250L;
    private final class_310 client;
    /** Cursor position in window pixels. */
    private double x, y;
    /** The held button (-1 none), for drags. */
    private int heldButton = -1;
    private int lastButton = -1;
    private long lastClickMs;

    public class_312(class_310 client) { this.client = client; }

    private double scale() { return client.method_22683().method_4495(); }

    /** Cursor x in GUI units. */
    public double guiX() { return x / scale(); }

    public double guiY() { return y / scale(); }

    /** Cursor moved to (x, y) window pixels; with a button held the screen gets a drag. */
    public void method_1600(long window, double x, double y) {
        double dx = (x - this.x) / scale(), dy = (y - this.y) / scale();
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (screen != null && heldButton >= 0) screen.method_25403(new class_11909(guiX(), guiY(), new class_11910(heldButton, 0)), dx, dy);
    }

    /** A button press (action 1) or release (action 0) at the cursor. */
    public void method_1601(long window, class_11910 button, int action) {
        class_9919.method_61939();
        class_11909 click = new class_11909(guiX(), guiY(), button);
        class_437 screen = client.field_1755;
        if (action == 1) {
            long now = System.currentTimeMillis();
            boolean doubleClick = button.comp_4801() == lastButton && now - lastClickMs < DOUBLE_CLICK_MS;
            lastButton = button.comp_4801();
            lastClickMs = now;
            heldButton = button.comp_4801();
            if (screen != null) screen.method_25402(click, doubleClick);
        } else if (action == 0) {
            if (heldButton == button.comp_4801()) heldButton = -1;
            if (screen != null) screen.method_25406(click);
        }
    }

    /** A scroll at the cursor. */
    public void method_1598(long window, double horizontal, double vertical) {
        class_9919.method_61939();
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25401(guiX(), guiY(), horizontal, vertical);
    }

    /** Files dropped on the window. */
    public void method_29616(long window, List<Path> paths, int invalidFiles) {
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_29638(paths);
    }
}
