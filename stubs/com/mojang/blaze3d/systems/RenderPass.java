// Stand-in for blaze3d's render pass (RenderPass): records what was bound and drawn; nothing is rasterised.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_12137;

import org.jetbrains.annotations.Nullable;

public class RenderPass implements AutoCloseable {

    /** One draw with the pipeline, uniforms (GpuBuffer or GpuBufferSlice by name), scissor and vertices it ran with. */
    public record Draw(RenderPipeline pipeline, Map<String, Object> uniforms, @Nullable ScissorRect scissor,
                       GpuBuffer vertexBuffer, int baseVertex, int indexCount) {
    }

    public record ScissorRect(int x, int y, int width, int height) {
    }

    private final String label;
    private final Map<String, Object> uniforms = new HashMap<>();
    private final List<Draw> draws = new ArrayList<>();
    private RenderPipeline pipeline;
    @Nullable
    private ScissorRect scissor;
    private GpuBuffer vertexBuffer;

    RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBuffer buffer) {
        uniforms.put(name, buffer);
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        uniforms.put(name, slice);
    }

    /**
     * Ignores the view and sampler, so recorded draws carry no textures, unlike the game's pass,
     * which binds them for the shader.
     */
    public void bindTexture(String name, GpuTextureView view, class_12137 sampler) {
    }

    public void enableScissor(int x, int y, int width, int height) {
        scissor = new ScissorRect(x, y, width, height);
    }

    public void disableScissor() {
        scissor = null;
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        vertexBuffer = buffer;
    }

    /**
     * The index buffer and type are dropped; a recorded draw keeps only baseVertex and indexCount.
     */
    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        draws.add(new Draw(pipeline, Map.copyOf(uniforms), scissor, vertexBuffer, baseVertex, indexCount));
    }

    public String label() {
        return label;
    }

    public List<Draw> draws() {
        return draws;
    }

    @Override
    public void close() {
    }
}
