// Stand-in for blaze3d's GPU buffer (GpuBuffer): a labelled heap byte buffer; nothing reaches a real GPU.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

/** A GPU buffer backed by a heap {@link ByteBuffer} of fixed size. */
public class GpuBuffer implements AutoCloseable {
    /** Usage bit that allows mapping the buffer for writing. */
    public static final int USAGE_MAP_WRITE = 2;

    private final String label;
    private final int usage;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(String label, int usage, int size) {
        if (size < 0) throw new IllegalArgumentException("negative buffer size " + size);
        this.label = label;
        this.usage = usage;
        this.data = ByteBuffer.allocate(size);
    }

    public String label() {
        return label;
    }

    public int usage() {
        return usage;
    }

    public int size() {
        return data.capacity();
    }

    public boolean isClosed() {
        return closed;
    }

    /** A view over the whole contents, position 0; reads and writes go to the backing store. */
    public ByteBuffer contents() {
        return data.duplicate().clear();
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "GpuBuffer[" + label + ", " + size() + " bytes]";
    }

    /** A mapping of a buffer; {@link #data()} writes straight into it until closed. */
    public static final class MappedView implements AutoCloseable {
        private final GpuBuffer buffer;
        private boolean closed;

        public MappedView(GpuBuffer buffer) {
            this.buffer = buffer;
        }

        public ByteBuffer data() {
            if (closed) throw new IllegalStateException("mapping of " + buffer.label + " is closed");
            return buffer.contents();
        }

        public GpuBuffer buffer() {
            return buffer;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
