package main.walksy.lib.core.render.gpu;

/** Texture filtering used when a texture is sampled. */
public enum WLFilter {
    /**
     * NEAREST takes the closest texel, and LINEAR blends neighbouring texels.
     */
    NEAREST,
    LINEAR
}
