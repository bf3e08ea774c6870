// Stand-in for Minecraft's dynamic texture (class_1043): a texture the size of a class_1011 image.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    public class_1043(Supplier<String> label, class_1011 image) {
        // Only the image's size is used; no pixels are uploaded, unlike Minecraft.
        this.textureView = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture(
                label.get(), 0b1101, TextureFormat.RGBA8, image.getWidth(), image.getHeight(), 1, 1));
    }
}
