package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_12137;

import org.jetbrains.annotations.Nullable;

/**
 * A recording render pass; closing it ends the pass.
 */
public final class WLPass implements AutoCloseable {

    private final RenderPass pass;

    public WLPass(RenderPass pass) {
        this.pass = pass;
    }

    public WLPass pipeline(WLPipeline pipeline) {
        pass.setPipeline(pipeline.pipeline());
        return this;
    }

    public WLPass uniform(String name, WLUniformBuffer buffer) {
        pass.setUniform(name, buffer.buffer());
        return this;
    }

    /** Binds the standard dynamic transforms, as submitted through {@link WLGpu#transform}. */
    public WLPass transforms(WLTransform transform) {
        pass.setUniform("DynamicTransforms", transform.slice());
        return this;
    }

    /** Binds the game's default uniforms. */
    public WLPass defaultUniforms() {
        RenderSystem.bindDefaultUniforms(pass);
        return this;
    }

    /**
     * Binds {@code texture} to sampler {@code name}. A non-null {@code filter} overrides the
     * texture's own sampler and is resolved through the game's sampler cache; without either,
     * linear filtering is used.
     */
    public WLPass texture(String name, WLTexture texture, @Nullable WLFilter filter) {
        class_12137 sampler = filter != null ? WLGpu.sampler(filter)
                : texture.sampler() != null ? texture.sampler()
                : WLGpu.sampler(WLFilter.LINEAR);
        pass.bindTexture(name, texture.view(), sampler);
        return this;
    }

    public WLPass scissor(int x, int y, int width, int height) {
        pass.enableScissor(x, y, width, height);
        return this;
    }

    public WLPass noScissor() {
        pass.disableScissor();
        return this;
    }

    /**
     * Draws {@code vertexCount} vertices as quads, starting {@code byteOffset} bytes into
     * {@code vertices}; the vertex stride is {@code byteLength / vertexCount}.
     */
    public void drawQuads(WLVertexBuffer vertices, int byteOffset, int byteLength, int vertexCount) {
        if (vertexCount <= 0) {
            return;
        }
        // Stride is derived, not given; for example 480 bytes over 20 vertices is 24 bytes per
        // vertex. byteOffset must be a multiple of it or the base vertex is truncated.
        int stride = byteLength / vertexCount;
        // A trailing partial quad is dropped: 10 vertices give 2 quads and 12 indices.
        int indexCount = vertexCount / 4 * 6;
        com.mojang.blaze3d.systems.RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(
                com.mojang.blaze3d.vertex.VertexFormat.class_5596.field_27382);
        pass.setVertexBuffer(0, vertices.buffer());
        // Asking for indexCount grows the shared buffer when needed, so a vertex buffer need not
        // reserve ahead.
        pass.setIndexBuffer(indices.method_68274(indexCount), indices.method_31924());
        // The offset is applied as a base vertex, so indices from the shared sequential buffer
        // still start at 0.
        pass.drawIndexed(byteOffset / stride, 0, indexCount, 1);
    }

    /** Draws a full-target quad in the position-only format. */
    public void drawFullscreenQuad() {
        com.mojang.blaze3d.systems.RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(
                com.mojang.blaze3d.vertex.VertexFormat.class_5596.field_27382);
        pass.setVertexBuffer(0, WLGpu.quadVertices());
        // Six indices cover the two triangles of the single four-vertex quad.
        pass.setIndexBuffer(indices.method_68274(6), indices.method_31924());
        pass.drawIndexed(0, 0, 6, 1);
    }

    @Override
    public void close() {
        pass.close();
    }
}
