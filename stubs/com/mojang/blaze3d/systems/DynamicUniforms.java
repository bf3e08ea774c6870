// Stand-in for the game's per-draw transform uniforms (DynamicUniforms): a fresh transform block per call, left unwritten.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class DynamicUniforms {
    DynamicUniforms() {
    }

    public GpuBufferSlice method_71106(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset, Matrix4f textureMatrix) {
        return new GpuBufferSlice(new GpuBuffer(160), 0, 160);
    }
}
