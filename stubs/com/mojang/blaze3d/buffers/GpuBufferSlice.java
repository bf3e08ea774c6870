// Stand-in for blaze3d's buffer slice (GpuBufferSlice): a byte range of a GpuBuffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, int offset, int length) {
}
