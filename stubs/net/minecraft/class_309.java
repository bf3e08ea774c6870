// Stand-in for Minecraft's keyboard handler (class_309): key and char entry points, and the clipboard.
package net.minecraft;

public class class_309 {
    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) { this.client = client; }

    /** A key event (action 0 release, 1 press, 2 repeat): updates held keys; presses and repeats go to the screen. */
    public void method_1466(long window, int action, class_11908 key) {
        class_9919.method_61939();
        if (action == 0) client.method_22683().heldKeys.remove(key.comp_4795());
        else client.method_22683().heldKeys.add(key.comp_4795());
        class_437 screen = client.field_1755;
        if (screen != null && action != 0) screen.method_25404(key);
    }

    /** A typed character, handed to the screen. */
    public void method_1457(long window, class_11905 chr) {
        class_9919.method_61939();
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25400(chr);
    }

    /**
     * Kept in a field here; Minecraft's handler uses the system clipboard.
     */
    public void method_1455(String text) { this.clipboard = text; }

    public String method_1460() { return clipboard; }
}
