package main.walksy.lib.core.render.gpu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4f;

/**
 * Writes values into a uniform buffer following the std140 layout rules: scalars align to 4 bytes,
 * vec2 to 8, vec3, vec4 and matrix columns to 16. Values are written in native byte order.
 */
public final class Std140Writer {

    private final ByteBuffer data;
    private final int start;

    private Std140Writer(ByteBuffer data) {
        // The mapped buffer arrives without a byte order set; the GPU reads the platform's layout.
        this.data = data.order(ByteOrder.nativeOrder());
        this.start = data.position();
    }

    public static Std140Writer into(ByteBuffer data) {
        return new Std140Writer(data);
    }

    /** Pads with zeros until the offset from the start is a multiple of {@code bytes}. */
    public Std140Writer align(int bytes) {
        while ((data.position() - start) % bytes != 0) {
            data.put((byte) 0);
        }
        return this;
    }

    public Std140Writer putFloat(float v) {
        align(4);
        data.putFloat(v);
        return this;
    }

    public Std140Writer putInt(int v) {
        align(4);
        data.putInt(v);
        return this;
    }

    public Std140Writer putVec2(float x, float y) {
        align(8);
        data.putFloat(x).putFloat(y);
        return this;
    }

    public Std140Writer putVec3(float x, float y, float z) {
        align(16);
        data.putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    public Std140Writer putVec4(float x, float y, float z, float w) {
        align(16);
        data.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** An RGBA colour as a vec4 with components in 0..1, from an ARGB int. */
    public Std140Writer putColor(int argb) {
        return putVec4((argb >> 16 & 0xFF) / 255F, (argb >> 8 & 0xFF) / 255F, (argb & 0xFF) / 255F,
                (argb >>> 24) / 255F);
    }

    /** A column-major 4x4 matrix: four vec4 columns. */
    public Std140Writer putMat4(Matrix4f m) {
        // Written value by value: JOML's bulk put assumes a direct buffer, and mapped buffers may
        // live on the heap.
        for (int column = 0; column < 4; column++) {
            putVec4(m.get(column, 0), m.get(column, 1), m.get(column, 2), m.get(column, 3));
        }
        return this;
    }

    /** Bytes written so far. */
    public int size() {
        return data.position() - start;
    }
}
