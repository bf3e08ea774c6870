// Stand-in for Minecraft's entity render dispatcher (class_898): one renderer that extracts an entity's render state.
package net.minecraft;

public final class class_898 {
    private final Renderer renderer = new Renderer();

    /**
     * Same renderer for every entity, unlike Minecraft.
     */
    public Renderer method_3953(class_1297 entity) { return renderer; }

    /** Extracts render states; players get the living state. */
    public static final class Renderer {
        public class_10017 method_62425(class_1297 entity, float partialTick) {
            return entity instanceof class_1657 ? new class_10042() : new class_10017();
        }
    }
}
