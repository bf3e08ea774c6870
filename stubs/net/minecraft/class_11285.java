// Stand-in for Minecraft's buffer ring (class_11285): a few GPU buffers of one size, used in turn.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

/** Rotating lets the next frame write one buffer while the previous one may still be read. */
public class class_11285 implements AutoCloseable {
    private static final int BUFFERS = 3;
    private final GpuBuffer[] buffers = new GpuBuffer[BUFFERS];
    private int current;

    public class_11285(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < BUFFERS; i++) {
            int index = i;
            buffers[i] = RenderSystem.getDevice().createBuffer(() -> label.get() + " #" + index, usage, size);
        }
    }

    /** The buffer in use now. */
    public GpuBuffer method_71119() {
        return buffers[current];
    }

    /** Moves on to the next buffer. */
    public void method_71121() {
        current = (current + 1) % BUFFERS;
    }

    @Override
    public void close() {
        for (GpuBuffer buffer : buffers) buffer.close();
    }
}
