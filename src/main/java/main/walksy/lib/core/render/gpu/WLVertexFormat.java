package main.walksy.lib.core.render.gpu;

/** Vertex layouts the library's pipelines use; every one is drawn as quads. */
public enum WLVertexFormat {
    /** Three floats. */
    POSITION(12),
    /** Three floats and four colour bytes. */
    POSITION_COLOR(16),
    /** Three floats, two texture floats and four colour bytes. */
    POSITION_TEX_COLOR(24);

    private final int bytes;

    WLVertexFormat(int bytes) {
        // Float sizes of 4 bytes give 12 = 3×4, 16 = 12 + 4 colour bytes and 24 = 12 + 2×4 + 4.
        this.bytes = bytes;
    }

    /** Bytes per vertex. */
    public int bytes() {
        return bytes;
    }
}
