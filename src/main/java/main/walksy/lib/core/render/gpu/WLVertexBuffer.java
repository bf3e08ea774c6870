package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_11285;

/**
 * A growable vertex buffer backed by a ring of GPU buffers. Each growth allocates a fresh ring.
 */
public final class WLVertexBuffer implements AutoCloseable {

    private static final int MIN_CAPACITY = 64 * 1024;
    private static final int MIN_STRIDE = Float.BYTES * 3;

    private final String label;

    private class_11285 ring;
    private int capacity;

    public WLVertexBuffer(String label) {
        this.label = label;
    }

    /**
     * Prepares the backing buffer to hold {@code bytesNeeded} bytes and maps it for writing.
     */
    public WLMapping map(int bytesNeeded) {
        // Grows only when the request exceeds capacity; smaller requests reuse the ring and
        // advance to its next buffer so the GPU may still read the previous one.
        if (ring == null || capacity < bytesNeeded) {
            if (ring != null) {
                ring.close();
            }
            // Sized to the request with a 64 KiB floor, with no extra headroom, so each larger
            // request reallocates.
            capacity = Math.max(bytesNeeded, MIN_CAPACITY);
            ring = new class_11285(() -> label, 34, capacity);

            // Make the shared quad index buffer cover the most vertices this buffer can hold.
            WLGpu.reserveQuadIndices(capacity / MIN_STRIDE);
        } else {
            ring.method_71121();
        }
        return new WLMapping(RenderSystem.getDevice().createCommandEncoder().mapBuffer(ring.method_71119(), false, true));
    }

    GpuBuffer buffer() {
        // Returns the ring's current buffer, the one last mapped; calling this before map() fails
        // because the ring is still null.
        return ring.method_71119();
    }

    @Override
    public void close() {
        if (ring != null) {
            ring.close();
            ring = null;
        }
    }
}
