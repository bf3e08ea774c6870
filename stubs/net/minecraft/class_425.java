// Stand-in for Minecraft's loading overlay (class_425): resources count as loaded at once; it fades out, then removes itself.
package net.minecraft;

public class class_425 extends class_4071 {
    private final class_310 client;
    /** When the fade-out started (System.currentTimeMillis), -1 before it has started. */
    private long field_17771 = -1L;

    public class_425(class_310 client) { this.client = client; }

    /** The first frame starts the one-second fade; once it has run its course the overlay removes itself. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        long now = System.currentTimeMillis();
        if (field_17771 == -1L) field_17771 = now;
        if (now - field_17771 >= 1000L) client.setOverlay(null);
    }
}
