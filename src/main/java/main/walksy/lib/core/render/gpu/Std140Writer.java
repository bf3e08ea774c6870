package main.walksy.lib.core.render.gpu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes vec4 values into a uniform buffer in the std140 layout, where a block of vec4s has no
 * padding. Values are written in native byte order.
 */
public final class Std140Writer {

    private final ByteBuffer data;

    private Std140Writer(ByteBuffer data) {
        // The mapped buffer arrives without a byte order set; the GPU reads the platform's layout.
        this.data = data.order(ByteOrder.nativeOrder());
    }

    public static Std140Writer into(ByteBuffer data) {
        return new Std140Writer(data);
    }

    public Std140Writer putVec4(float x, float y, float z, float w) {
        // Advances the position by 16 bytes. The buffer must have room, or ByteBuffer throws
        // BufferOverflowException.
        data.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** An RGBA colour as a vec4 with components in 0..1, from an ARGB int. */
    public Std140Writer putColor(int argb) {
        // Reads ARGB and writes R, G, B, A. The unsigned shift keeps alpha in 0..255, so
        // 0x80FF0000 gives (1, 0, 0, 0.502).
        return putVec4((argb >> 16 & 0xFF) / 255F, (argb >> 8 & 0xFF) / 255F, (argb & 0xFF) / 255F,
                (argb >>> 24) / 255F);
    }
}
