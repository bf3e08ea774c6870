// Stand-in for blaze3d's RenderSystem: static access to the plain device, samplers, dynamic uniforms and shared index buffers.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/** Global render state: one device for the process, plus the output override used while drawing into an offscreen texture. */
public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final Map<VertexFormat.class_5596, class_5590> SEQUENTIAL = new EnumMap<>(VertexFormat.class_5596.class);
    private static GpuBuffer projection;
    private static GpuBuffer globals;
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

    /** The shared index buffer that draws {@code mode} primitives from sequential vertices. */
    public static synchronized class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return SEQUENTIAL.computeIfAbsent(mode, class_5590::new);
    }

    /** Binds the frame-wide uniform blocks every pipeline may declare: "Projection" and "Globals". */
    public static synchronized void bindDefaultUniforms(RenderPass pass) {
        if (projection == null) {
            projection = new GpuBuffer("Projection", 128, 64);
            DynamicUniforms.putFloats(projection.contents().order(ByteOrder.nativeOrder()), new Matrix4f().get(new float[16]));
            globals = new GpuBuffer("Globals", 128, 32);
        }
        pass.setUniform("Projection", projection);
        pass.setUniform("Globals", globals);
    }

    /** The texture draws go to instead of the main target, or null for the main target. */
    @Nullable
    public static synchronized GpuTextureView outputColorTextureOverride() {
        return outputOverride;
    }

    public static synchronized void setOutputColorTextureOverride(@Nullable GpuTextureView view) {
        outputOverride = view;
    }

    /** A growable buffer of sequential indices for one draw mode (quads: 0,1,2, 2,3,0, then +4 per quad). */
    public static final class class_5590 {
        private final VertexFormat.class_5596 mode;
        private GpuBuffer buffer;
        private int indexCount;

        private class_5590(VertexFormat.class_5596 mode) {
            this.mode = mode;
        }

        /** Grows the buffer to hold at least {@code count} indices and returns it. */
        public synchronized GpuBuffer method_68274(int count) {
            if (buffer == null || indexCount < count) {
                int quads = Math.max(1, (count + 5) / 6);
                ByteBuffer data = ByteBuffer.allocate(quads * 6 * Integer.BYTES).order(ByteOrder.nativeOrder());
                for (int q = 0; q < quads; q++) {
                    int v = q * 4;
                    data.putInt(v).putInt(v + 1).putInt(v + 2).putInt(v + 2).putInt(v + 3).putInt(v);
                }
                data.flip();
                if (buffer != null) buffer.close();
                buffer = DEVICE.createBuffer(() -> "Sequential " + mode, 64, data);
                indexCount = quads * 6;
            }
            return buffer;
        }

        public VertexFormat.IndexType method_31924() {
            return VertexFormat.IndexType.INT;
        }
    }
}
