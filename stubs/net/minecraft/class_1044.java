// Stand-in for Minecraft's texture (class_1044): a GPU texture view and the sampler it is read through.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_1044 implements AutoCloseable {
    protected GpuTextureView textureView;
    private final class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);

    public GpuTextureView method_71659() {
        return textureView;
    }

    public class_12137 method_75484() {
        return sampler;
    }

    @Override
    public void close() {
        textureView.close();
    }
}
