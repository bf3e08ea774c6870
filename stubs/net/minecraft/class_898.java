// Stand-in for Minecraft's entity render dispatcher (class_898): one renderer that extracts an entity's render state.
package net.minecraft;

public final class class_898 {
    private final Renderer renderer = new Renderer();

    public Renderer method_3953(class_1297 entity) { return renderer; }

    /** Extracts render states; players get the living state. */
    public static final class Renderer {
        public class_10017 method_62425(class_1297 entity, float partialTick) {
            class_10017 state = entity instanceof class_1657 ? new class_10042() : new class_10017();
            state.type = entity.method_5864();
            class_243 pos = entity.method_73189();
            state.x = pos.x();
            state.y = pos.y();
            state.z = pos.z();
            state.field_53337 = entity instanceof class_1657 player ? class_2561.method_43470(player.method_7334().name()) : null;
            return state;
        }
    }
}
