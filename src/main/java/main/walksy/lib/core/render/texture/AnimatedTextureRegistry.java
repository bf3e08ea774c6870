package main.walksy.lib.core.render.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Decoded animated textures by base id. Registration may come from any thread; a new
 * registration under the same id replaces the old one.
 */
public final class AnimatedTextureRegistry {

    /**
     * A concurrent map, since registration may come from another thread while the render thread
     * reads. It rejects null ids and textures.
     */
    private static final Map<class_2960, AnimatedTexture> TEXTURES = new ConcurrentHashMap<>();

    private AnimatedTextureRegistry() {
    }

    public static void register(class_2960 baseId, AnimatedTexture texture) {
        TEXTURES.put(baseId, texture);
    }

    /** The id of the frame to draw now, or null when nothing is registered under the id. */
    @Nullable
    public static class_2960 currentFrame(class_2960 baseId) {
        AnimatedTexture texture = TEXTURES.get(baseId);
        // The frame is picked at call time, so callers should ask again each frame rather than
        // keep the id.
        return texture == null ? null : texture.currentFrame();
    }
}
