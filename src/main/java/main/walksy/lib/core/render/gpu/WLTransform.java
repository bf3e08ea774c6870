package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

/**
 * A slice of the game's dynamic transforms uniform buffer.
 */
public final class WLTransform {

    /**
     * Valid only for the frame's dynamic uniform contents it was written into.
     */
    private final GpuBufferSlice slice;

    public WLTransform(GpuBufferSlice slice) {
        this.slice = slice;
    }

    GpuBufferSlice slice() {
        return slice;
    }
}
