// Stand-in for Minecraft's texture manager (TextureManager): textures by id; unknown ids load from the class path's assets/.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered textures by id. An id not registered yet is read from
 * {@code assets/<namespace>/<path>} on the class path; when that fails it maps to the shared
 * missing texture (black and magenta).
 */
public class TextureManager {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private class_1044 missing;

    /** Registers {@code texture} under {@code id}, closing the one it replaces. */
    public synchronized void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture && old != missing) old.close();
    }

    public synchronized class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture == null) {
            texture = load(id);
            textures.put(id, texture);
        }
        return texture;
    }

    /** Whether {@code id} has a texture of its own (registered or loaded). */
    public synchronized boolean has(class_2960 id) {
        class_1044 texture = textures.get(id);
        return texture != null && texture != missing;
    }

    private class_1044 load(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = TextureManager.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in != null) return new class_1043(id::toString, class_1011.read(in));
        } catch (IOException unreadable) {
            // falls through to the missing texture
        }
        return missing();
    }

    private class_1044 missing() {
        if (missing == null) {
            class_1011 image = new class_1011(class_1011.class_1012.field_4997, 16, 16, false);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.method_4305(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
                }
            }
            missing = new class_1043(() -> "missingno", image);
        }
        return missing;
    }
}
