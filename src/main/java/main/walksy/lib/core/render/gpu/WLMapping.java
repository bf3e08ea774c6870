package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A mapped GPU buffer. Closing the instance unmaps it. */
public final class WLMapping implements AutoCloseable {

    private final GpuBuffer.MappedView view;

    public WLMapping(GpuBuffer.MappedView view) {
        this.view = view;
    }

    public ByteBuffer data() {
        // Native byte order is set so that multi-byte values written through this buffer use the
        // platform's layout.
        return view.data().order(ByteOrder.nativeOrder());
    }

    /** Writes through a {@link Std140Writer} view over the mapped data. */
    public Std140Writer writer() {
        // The writer receives the mapped data as-is, without the native-order adjustment made in
        // data().
        return Std140Writer.into(view.data());
    }

    @Override
    public void close() {
        view.close();
    }
}
