// Stand-in for blaze3d's render pass (RenderPass): records what was bound and drawn; nothing is rasterised.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.class_12137;

import org.jetbrains.annotations.Nullable;

/**
 * A pass writing one colour target. Each draw is checked the way a real backend would refuse it
 * (no pipeline, missing vertex or index buffer, a declared uniform or sampler left unbound, closed
 * resources) and then recorded with a snapshot of the bindings. Closing hands the pass to
 * {@link GpuDevice#passes()}.
 */
public class RenderPass implements AutoCloseable {

    /** A texture bound to a sampler name. */
    public record TextureBinding(GpuTextureView view, class_12137 sampler) {
    }

    /** One recorded indexed draw with the state it ran under; uniform values are GpuBuffer or GpuBufferSlice. */
    public record Draw(RenderPipeline pipeline, Map<String, Object> uniforms, Map<String, TextureBinding> textures,
                       @Nullable ScissorRect scissor, GpuBuffer vertexBuffer, GpuBuffer indexBuffer,
                       VertexFormat.IndexType indexType, int baseVertex, int firstIndex, int indexCount, int instanceCount) {
    }

    /** A scissor box in target pixels. */
    public record ScissorRect(int x, int y, int width, int height) {
    }

    private final GpuDevice device;
    private final String label;
    private final GpuTextureView target;
    private final OptionalInt clearColor;
    private final Map<String, Object> uniforms = new LinkedHashMap<>();
    private final Map<String, TextureBinding> textures = new LinkedHashMap<>();
    private final List<Draw> draws = new ArrayList<>();
    private RenderPipeline pipeline;
    @Nullable
    private ScissorRect scissor;
    private GpuBuffer vertexBuffer;
    private GpuBuffer indexBuffer;
    private VertexFormat.IndexType indexType;
    private boolean closed;

    RenderPass(GpuDevice device, String label, GpuTextureView target, OptionalInt clearColor) {
        if (target.isClosed()) throw new IllegalStateException("render pass " + label + " targets a closed texture");
        this.device = device;
        this.label = label;
        this.target = target;
        this.clearColor = clearColor;
    }

    public void setPipeline(RenderPipeline pipeline) {
        open();
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBuffer buffer) {
        open();
        live(buffer, name);
        uniforms.put(name, buffer);
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        open();
        live(slice.buffer(), name);
        uniforms.put(name, slice);
    }

    public void bindTexture(String name, GpuTextureView view, class_12137 sampler) {
        open();
        if (view.isClosed()) throw new IllegalStateException("texture bound to " + name + " is closed");
        textures.put(name, new TextureBinding(view, sampler));
    }

    public void enableScissor(int x, int y, int width, int height) {
        open();
        scissor = new ScissorRect(x, y, width, height);
    }

    public void disableScissor() {
        open();
        scissor = null;
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        open();
        if (slot != 0) throw new IllegalArgumentException("only vertex buffer slot 0 exists, got " + slot);
        live(buffer, "vertex buffer");
        vertexBuffer = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
        open();
        live(buffer, "index buffer");
        indexBuffer = buffer;
        indexType = type;
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        open();
        if (pipeline == null) throw new IllegalStateException(label + ": draw without a pipeline");
        if (vertexBuffer == null || indexBuffer == null) throw new IllegalStateException(label + ": draw without vertex or index buffer");
        live(vertexBuffer, "vertex buffer");
        live(indexBuffer, "index buffer");
        for (String uniform : pipeline.getUniforms().keySet()) {
            if (!uniforms.containsKey(uniform)) throw new IllegalStateException(label + ": uniform " + uniform + " of " + pipeline + " is not bound");
        }
        for (String sampler : pipeline.getSamplers()) {
            if (!textures.containsKey(sampler)) throw new IllegalStateException(label + ": sampler " + sampler + " of " + pipeline + " is not bound");
        }
        if ((long) (firstIndex + indexCount) * indexType.bytes() > indexBuffer.size()) {
            throw new IllegalStateException(label + ": " + indexCount + " indices overrun " + indexBuffer);
        }
        if ((long) baseVertex * pipeline.getVertexFormat().getVertexSize() > vertexBuffer.size()) {
            throw new IllegalStateException(label + ": base vertex " + baseVertex + " is past the end of " + vertexBuffer);
        }
        draws.add(new Draw(pipeline, Map.copyOf(uniforms), Map.copyOf(textures), scissor, vertexBuffer, indexBuffer,
                indexType, baseVertex, firstIndex, indexCount, instanceCount));
    }

    public String label() {
        return label;
    }

    public GpuTextureView target() {
        return target;
    }

    public OptionalInt clearColor() {
        return clearColor;
    }

    /** The pipeline last set. */
    @Nullable
    public RenderPipeline pipeline() {
        return pipeline;
    }

    /** Uniforms bound so far, by name. */
    public Map<String, Object> uniforms() {
        return Collections.unmodifiableMap(uniforms);
    }

    /** Textures bound so far, by sampler name. */
    public Map<String, TextureBinding> textures() {
        return Collections.unmodifiableMap(textures);
    }

    public List<Draw> draws() {
        return Collections.unmodifiableList(draws);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        device.passClosed(this);
    }

    @Override
    public String toString() {
        return "RenderPass[" + label + ", " + draws.size() + " draws]";
    }

    private void open() {
        if (closed) throw new IllegalStateException("render pass " + label + " is closed");
    }

    private void live(GpuBuffer buffer, String what) {
        if (buffer.isClosed()) throw new IllegalStateException(label + ": " + what + " " + buffer + " is closed");
    }
}
