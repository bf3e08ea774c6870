// Stand-in for Minecraft's texture manager (TextureManager): textures by id; unknown ids load from the class path's assets/.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** An id not registered yet is read from {@code assets/<namespace>/<path>}, else gets a 16x16 missing texture. */
public class TextureManager {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public synchronized void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public synchronized class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, TextureManager::load);
    }

    private static class_1044 load(class_2960 id) {
        try (InputStream in = TextureManager.class.getResourceAsStream("/assets/" + id.method_12836() + "/" + id.method_12832())) {
            if (in != null) return new class_1043(id::toString, class_1011.read(in));
        } catch (IOException unreadable) {
            // falls through to the missing texture
        }
        return new class_1043(() -> "missingno", new class_1011(class_1011.class_1012.field_4997, 16, 16, false));
    }
}
