// Stand-in for blaze3d's buffer slice (GpuBufferSlice): a byte range of a GpuBuffer.
package com.mojang.blaze3d.buffers;

/** A range of {@code length} bytes starting at {@code offset} in {@code buffer}. */
public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
