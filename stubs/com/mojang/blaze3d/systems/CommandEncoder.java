// Stand-in for blaze3d's command encoder (CommandEncoder): opens passes and maps buffers; clears and copies do nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalInt;
import java.util.function.Supplier;

public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    /** Opens a pass; the device records it. */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView target, OptionalInt clearColor) {
        // clearColor is ignored; blaze3d clears the target when it is present.
        RenderPass pass = new RenderPass(label.get());
        device.passes.add(pass);
        return pass;
    }

    public void clearColorTexture(GpuTexture texture, int argb) {
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mip, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
    }

    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        return new GpuBuffer.MappedView(buffer);
    }
}
