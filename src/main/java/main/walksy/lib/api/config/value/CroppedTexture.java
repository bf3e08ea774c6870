package main.walksy.lib.api.config.value;

/**
 * A texture with a crop rectangle in normalised UVs (0..1). The texture is its id or path text.
 * Immutable: a new crop is a new value.
 */
public record CroppedTexture(String texture, float u0, float v0, float u1, float v1) {

    /** The whole texture, uncropped. */
    public static CroppedTexture full(String texture) {
        // (0,0) to (1,1) spans the whole texture.
        return new CroppedTexture(texture, 0f, 0f, 1f, 1f);
    }

    /**
     * Keeps the texture and replaces all four UVs; this value stays unchanged.
     */
    public CroppedTexture withCrop(float u0, float v0, float u1, float v1) {
        return new CroppedTexture(texture, u0, v0, u1, v1);
    }
}
