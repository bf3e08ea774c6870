// Stand-in for blaze3d's RenderSystem: static access to the plain device, samplers, dynamic uniforms and the shared index buffer.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.jetbrains.annotations.Nullable;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final class_5590 SEQUENTIAL = new class_5590();
    @Nullable
    private static GpuTextureView outputOverride;

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return SEQUENTIAL;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /** The texture draws go to instead of the main target, or null for the main target. */
    @Nullable
    public static GpuTextureView outputColorTextureOverride() {
        return outputOverride;
    }

    public static void setOutputColorTextureOverride(@Nullable GpuTextureView view) {
        outputOverride = view;
    }

    /** The shared sequential index buffer; its contents are never read here. */
    public static final class class_5590 {
        private final GpuBuffer buffer = new GpuBuffer(0);

        private class_5590() {
        }

        /**
         * Ignores count and returns an empty buffer; the game's grows it to hold count indices.
         */
        public GpuBuffer method_68274(int count) {
            return buffer;
        }

        public VertexFormat.IndexType method_31924() {
            return VertexFormat.IndexType.INT;
        }
    }
}
