// Stand-in for Minecraft's render target (class_276): a colour texture of the window's size.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_276 {
    /** Width in pixels. */
    public int field_1482;
    /** Height in pixels. */
    public int field_1481;
    private GpuTextureView colorView;

    public class_276(int width, int height) {
        resize(width, height);
    }

    /** Reallocates the colour texture at the new size. */
    public void resize(int width, int height) {
        field_1482 = width;
        field_1481 = height;
        colorView = RenderSystem.getDevice().createTextureView(
                RenderSystem.getDevice().createTexture("Main color", 0b1111, TextureFormat.RGBA8, width, height, 1, 1));
    }

    public GpuTexture method_30277() {
        return colorView.texture();
    }

    public GpuTextureView method_71639() {
        return colorView;
    }
}
