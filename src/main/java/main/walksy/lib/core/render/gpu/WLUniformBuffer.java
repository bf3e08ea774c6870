package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

/** A uniform buffer that can be mapped for writing. */
public final class WLUniformBuffer implements AutoCloseable {

    private final GpuBuffer buffer;

    public WLUniformBuffer(String label, int size) {
        // The usage flags here are what allow the buffer to be mapped for writing and bound as a
        // uniform.
        this.buffer = RenderSystem.getDevice().createBuffer(
                () -> label, 130, size);
    }

    /**
     * Maps the buffer for writing. Close the result to unmap it.
     */
    public WLMapping map() {
        // Each call opens a new mapping; it must be closed before the buffer is used in a pass.
        return new WLMapping(RenderSystem.getDevice().createCommandEncoder().mapBuffer(buffer, false, true));
    }

    GpuBuffer buffer() {
        return buffer;
    }

    @Override
    public void close() {
        buffer.close();
    }
}
