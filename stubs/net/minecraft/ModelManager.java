// Stand-in for Minecraft's model manager (ModelManager): the block model shaper and the sprites of the atlases.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class ModelManager {
    private final class_773 blockModels = new class_773();
    private final Map<class_4730, class_1058> sprites = new HashMap<>();

    public class_773 method_4743() { return blockModels; }

    /** Puts {@code sprite} in its atlas under {@code material}. */
    public void putSprite(class_4730 material, class_1058 sprite) { sprites.put(material, sprite); }

    /** The sprite of {@code material}; the atlas's missing sprite when it has none. */
    public class_1058 sprite(class_4730 material) {
        class_1058 sprite = sprites.get(material);
        return sprite != null ? sprite : new class_1058(material.atlas(), class_1047.method_4539());
    }
}
