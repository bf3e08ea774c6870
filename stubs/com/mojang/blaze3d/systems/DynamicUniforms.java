// Stand-in for the game's per-draw transform uniforms (DynamicUniforms): writes each transform block into its own buffer.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Packs the transform block in std140 layout: model-view (64), colour (16), offset (16), texture matrix (64). */
public final class DynamicUniforms {
    /** Size of one transform block. */
    public static final int BLOCK_SIZE = 160;

    DynamicUniforms() {
    }

    public GpuBufferSlice method_71106(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset, Matrix4f textureMatrix) {
        GpuBuffer buffer = new GpuBuffer("DynamicTransforms", 128, BLOCK_SIZE);
        ByteBuffer data = buffer.contents().order(ByteOrder.nativeOrder());
        putFloats(data, modelView.get(new float[16]));
        data.putFloat(colorModulator.x).putFloat(colorModulator.y).putFloat(colorModulator.z).putFloat(colorModulator.w);
        data.putFloat(modelOffset.x).putFloat(modelOffset.y).putFloat(modelOffset.z).putFloat(0);
        putFloats(data, textureMatrix.get(new float[16]));
        return new GpuBufferSlice(buffer, 0, BLOCK_SIZE);
    }

    /** Writes {@code values} at the buffer's position (JOML's own ByteBuffer writers need direct buffers). */
    static void putFloats(ByteBuffer data, float[] values) {
        for (float value : values) data.putFloat(value);
    }
}
