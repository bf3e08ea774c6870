// Stand-in for Minecraft's block model shaper (class_773): the baked model and particle sprite of each block state.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_773 {
    private static final class_1058 MISSING = new class_1058(class_2960.method_60655("minecraft", "textures/atlas/blocks.png"), class_1047.method_4539());
    private final Map<class_2680, class_1087> models = new HashMap<>();
    private final Map<class_2680, class_1058> particles = new HashMap<>();

    /** Gives {@code state} a model and a particle sprite. */
    public void put(class_2680 state, class_1087 model, class_1058 particle) {
        models.put(state, model);
        particles.put(state, particle);
    }

    /** The state's model; a model with no parts when none was given. */
    public class_1087 method_3335(class_2680 state) { return models.getOrDefault(state, class_1087.EMPTY); }

    /** The state's particle sprite; the missing sprite when none was given. */
    public class_1058 method_3339(class_2680 state) { return particles.getOrDefault(state, MISSING); }
}
