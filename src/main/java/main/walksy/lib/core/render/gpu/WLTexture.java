package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_12137;

import org.jetbrains.annotations.Nullable;

/**
 * A texture as seen by sampling code: a texture view plus the sampler it is read through. A null
 * sampler falls back to linear filtering when bound without an explicit filter.
 */
public final class WLTexture implements AutoCloseable {

    private final GpuTexture texture;
    private final GpuTextureView view;
    @Nullable
    private final class_12137 sampler;
    /**
     * Only owned textures free their view and GPU texture on close; wrapped game textures are left
     * to the game.
     */
    private final boolean owned;

    public WLTexture(GpuTexture texture, GpuTextureView view, @Nullable class_12137 sampler, boolean owned) {
        this.texture = texture;
        this.view = view;
        this.sampler = sampler;
        this.owned = owned;
    }

    /** Wraps a game-owned view; closing the wrapper does not free the underlying texture. */
    public static WLTexture wrap(GpuTextureView view, @Nullable class_12137 sampler) {
        return new WLTexture(view.texture(), view, sampler, false);
    }

    public int width() {
        return view.getWidth(0);
    }

    public int height() {
        return view.getHeight(0);
    }

    public GpuTexture gpuTexture() {
        return texture;
    }

    public GpuTextureView view() {
        return view;
    }

    @Nullable
    public class_12137 sampler() {
        return sampler;
    }

    @Override
    public void close() {
        if (owned) {
            view.close();
            texture.close();
        }
    }

    // Equal when both share the same view and sampler instance.
    @Override
    public boolean equals(Object other) {
        // Compared by identity, so two wrappers of the same texture with different samplers are
        // unequal.
        return other instanceof WLTexture that
                && this.view == that.view && this.sampler == that.sampler;
    }

    @Override
    public int hashCode() {
        // Hash uses identity hashes to stay consistent with the identity-based equals.
        return 31 * System.identityHashCode(view) + System.identityHashCode(sampler);
    }
}
