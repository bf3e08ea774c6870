// Stand-in for blaze3d's GPU device (GpuDevice): makes plain buffers, textures and encoders and records the passes opened.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class GpuDevice {
    final List<RenderPass> passes = new ArrayList<>();

    GpuDevice() {
    }

    public void precompilePipeline(RenderPipeline pipeline) {
    }

    /**
     * Usage, format, layers and mip levels are dropped; only label and size are kept.
     */
    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int layers, int mipLevels) {
        return new GpuTexture(label, width, height);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    /** A buffer holding a copy of {@code data}'s remaining bytes. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(data.remaining());
        buffer.contents().put(data.duplicate());
        return buffer;
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, int size) {
        return new GpuBuffer(size);
    }

    /** Passes opened since the last {@link #clearRecords()}, oldest first. */
    public List<RenderPass> passes() {
        return List.copyOf(passes);
    }

    public void clearRecords() {
        passes.clear();
    }
}
