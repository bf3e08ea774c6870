// Stand-in for Minecraft's texture (class_1044): a GPU texture, its view and the sampler it is read through.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_1044 implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuTextureView textureView;
    protected class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);

    public GpuTextureView method_71659() {
        if (textureView == null) throw new IllegalStateException("texture is not uploaded");
        return textureView;
    }

    public class_12137 method_75484() {
        return sampler;
    }

    @Override
    public void close() {
        if (textureView != null) textureView.close();
        if (texture != null) texture.close();
    }
}
