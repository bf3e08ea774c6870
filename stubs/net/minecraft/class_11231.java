// Stand-in for Minecraft's GUI texture setup (class_11231): the texture a GUI element samples, if any.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

import org.jetbrains.annotations.Nullable;

public record class_11231(@Nullable GpuTextureView texture) {
    private static final class_11231 EMPTY = new class_11231(null);

    /** No texture. */
    public static class_11231 method_70899() {
        return EMPTY;
    }

    /** One texture; the sampler is not kept. */
    public static class_11231 method_70900(GpuTextureView texture, class_12137 sampler) {
        return new class_11231(texture);
    }
}
