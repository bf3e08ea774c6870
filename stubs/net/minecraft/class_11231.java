// Stand-in for Minecraft's GUI texture setup (class_11231): the texture and sampler a GUI element samples, if any.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

import org.jetbrains.annotations.Nullable;

/** Bound as "Sampler0" when the element is drawn. */
public record class_11231(@Nullable GpuTextureView texture, @Nullable class_12137 sampler) {
    private static final class_11231 EMPTY = new class_11231(null, null);

    /** No texture. */
    public static class_11231 method_70899() {
        return EMPTY;
    }

    /** One texture read through {@code sampler}. */
    public static class_11231 method_70900(GpuTextureView texture, class_12137 sampler) {
        return new class_11231(texture, sampler);
    }
}
