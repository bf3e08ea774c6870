// Stand-in for blaze3d's GPU buffer (GpuBuffer): a heap byte buffer; nothing reaches a real GPU.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer data;

    public GpuBuffer(int size) {
        this.data = ByteBuffer.allocate(size);
    }

    /** A view over the whole contents, position 0; reads and writes go to the buffer. */
    public ByteBuffer contents() {
        return data.duplicate().clear();
    }

    /**
     * Frees nothing; blaze3d's close releases the GPU buffer.
     */
    @Override
    public void close() {
    }

    /** A mapping of a buffer; {@link #data()} writes straight into it. */
    public static final class MappedView implements AutoCloseable {
        private final GpuBuffer buffer;

        public MappedView(GpuBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer data() {
            return buffer.contents();
        }

        @Override
        public void close() {
        }
    }
}
