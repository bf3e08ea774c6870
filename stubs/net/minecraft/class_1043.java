// Stand-in for Minecraft's dynamic texture (class_1043): a texture made from a class_1011 image it keeps.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private final class_1011 image;

    /** Creates a GPU texture the size of {@code image}, labelled by {@code label}. */
    public class_1043(Supplier<String> label, class_1011 image) {
        this.image = image;
        this.texture = RenderSystem.getDevice().createTexture(label.get(), 0b1101, TextureFormat.RGBA8,
                image.getWidth(), image.getHeight(), 1, 1);
        this.textureView = RenderSystem.getDevice().createTextureView(texture);
    }

    public class_1011 image() {
        return image;
    }

    @Override
    public void close() {
        super.close();
        image.close();
    }
}
