// Stand-in for Minecraft's render target pool (class_9922): reusable scratch textures by size.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.HashMap;
import java.util.Map;

public class class_9922 {
    private final Map<Long, GpuTextureView> targets = new HashMap<>();

    /** A scratch texture of the given size, created once and then reused. */
    public GpuTextureView acquire(int width, int height) {
        return targets.computeIfAbsent(((long) width << 32) | height, key -> {
            GpuTexture texture = RenderSystem.getDevice().createTexture("pool " + width + "x" + height, 0b1111,
                    TextureFormat.RGBA8, width, height, 1, 1);
            return RenderSystem.getDevice().createTextureView(texture);
        });
    }
}
