package main.walksy.lib.core.render.element;

import main.walksy.lib.core.render.gpu.WLTexture;
import main.walksy.lib.core.utils.ColorUtils;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Quads whose positions were mapped through the pose when the shape was built, so the element
 * draws where it was requested even though its vertices are emitted later. Rounded corners come
 * from the geometry (fans of triangles, each sent as a quad with its last vertex repeated).
 */
public final class WLShape implements WLElement {
    /**
     * Triangles per corner. With 6, an outline has (3 + 4 * 6) = 27 quads, which is 216 floats.
     */
    private static final int CORNER_SEGMENTS = 6;

    private final WLElementKind kind;
    @Nullable
    private final WLTexture texture;
    @Nullable
    private final WLRect scissor;
    /** x, y, u, v for every vertex. */
    private final float[] data;
    /**
     * One ARGB per vertex. emit loops over colors.length and reads four floats from data for each
     * vertex.
     */
    private final int[] colors;
    private final WLRect bounds;

    private WLShape(WLElementKind kind, @Nullable WLTexture texture, @Nullable WLRect scissor, float[] data, int[] colors) {
        this.kind = kind;
        this.texture = texture;
        this.scissor = scissor;
        this.data = data;
        this.colors = colors;
        // Bounds come from the positions after the pose, so they cover where the shape really
        // lands.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < data.length; i += 4) {
            minX = Math.min(minX, data[i]);
            minY = Math.min(minY, data[i + 1]);
            maxX = Math.max(maxX, data[i]);
            maxY = Math.max(maxY, data[i + 1]);
        }
        // An empty shape would otherwise turn the untouched extremes into a huge inverted
        // rectangle.
        this.bounds = data.length == 0 ? new WLRect(0, 0, 0, 0) : WLRect.covering(minX, minY, maxX, maxY);
    }

    /** A plain quad over (x0, y0)-(x1, y1) sampling u0..u1 and v0..v1, in one colour. */
    public static WLShape rect(WLElementKind kind, @Nullable WLTexture texture, @Nullable WLRect scissor, Matrix3x2f pose,
                               float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, int argb) {
        return rounded(kind, texture, scissor, pose, x0, y0, x1, y1, 0F, u0, v0, u1, v1, argb, argb, argb, argb);
    }

    /**
     * A rounded rectangle. Corner colours run clockwise from the top left ({@code c0} top left,
     * {@code c1} top right, {@code c2} bottom right, {@code c3} bottom left) and blend bilinearly;
     * texture coordinates follow the position linearly. The radius is clamped to half the shorter side.
     */
    public static WLShape rounded(WLElementKind kind, @Nullable WLTexture texture, @Nullable WLRect scissor, Matrix3x2f pose,
                                  float x0, float y0, float x1, float y1, float radius,
                                  float u0, float v0, float u1, float v1, int c0, int c1, int c2, int c3) {
        float w = x1 - x0;
        float h = y1 - y0;
        // Zero or inverted extents give an empty shape. This also keeps the divisions by w and h
        // below away from zero.
        if (w <= 0F || h <= 0F) {
            return new WLShape(kind, texture, scissor, new float[0], new int[0]);
        }
        // Example: a 40 x 10 rectangle with radius 8 clamps to 5. A negative radius becomes 0 and
        // gives the plain quad.
        float r = Math.max(0F, Math.min(radius, Math.min(w, h) / 2F));
        // Vertex order is top left, bottom left, bottom right, top right, the same as quad() and
        // MsdfFont.extract.
        float[] local = r <= 0F ? new float[] {x0, y0, x0, y1, x1, y1, x1, y0} : roundedOutline(x0, y0, x1, y1, r);
        int count = local.length / 2;
        float[] data = new float[count * 4];
        int[] colors = new int[count];
        Vector2f p = new Vector2f();
        for (int i = 0; i < count; i++) {
            float lx = local[i * 2];
            float ly = local[i * 2 + 1];
            // fx and fy run 0..1 across the rectangle before the pose, so colours and UVs follow
            // the shape, not the screen.
            float fx = (lx - x0) / w;
            float fy = (ly - y0) / h;
            pose.transformPosition(lx, ly, p);
            data[i * 4] = p.x;
            data[i * 4 + 1] = p.y;
            data[i * 4 + 2] = u0 + (u1 - u0) * fx;
            data[i * 4 + 3] = v0 + (v1 - v0) * fy;
            // The top edge blends c0 to c1 and the bottom edge c3 to c2, then fy blends between
            // the two edges.
            colors[i] = ColorUtils.lerpColor(ColorUtils.lerpColor(c0, c1, fx), ColorUtils.lerpColor(c3, c2, fx), fy);
        }
        return new WLShape(kind, texture, scissor, data, colors);
    }

    /** Three straight quads (centre column, left and right strips) plus a triangle fan per corner. */
    private static float[] roundedOutline(float x0, float y0, float x1, float y1, float r) {
        float[] out = new float[(3 + 4 * CORNER_SEGMENTS) * 8];
        int n = 0;
        // The centre column takes the full height. The side strips leave out the corner rows that
        // the fans fill.
        n = quad(out, n, x0 + r, y0, x1 - r, y1);
        n = quad(out, n, x0, y0 + r, x0 + r, y1 - r);
        n = quad(out, n, x1 - r, y0 + r, x1, y1 - r);
        float[][] centres = {{x0 + r, y0 + r}, {x1 - r, y0 + r}, {x1 - r, y1 - r}, {x0 + r, y1 - r}};
        for (int corner = 0; corner < 4; corner++) {
            // Top left sweeps 180..270 degrees, each next corner a quarter turn further (y points down).
            double start = Math.PI * (1.0 + corner * 0.5);
            for (int s = 0; s < CORNER_SEGMENTS; s++) {
                double a0 = start + Math.PI / 2 * s / CORNER_SEGMENTS;
                double a1 = start + Math.PI / 2 * (s + 1) / CORNER_SEGMENTS;
                float cx = centres[corner][0];
                float cy = centres[corner][1];
                // The end angle comes before the start, so each triangle winds the same way as the
                // straight quads.
                float ax = cx + (float) (Math.cos(a1) * r), ay = cy + (float) (Math.sin(a1) * r);
                float bx = cx + (float) (Math.cos(a0) * r), by = cy + (float) (Math.sin(a0) * r);
                // The fourth vertex repeats the third, so the quad draws as a single triangle.
                float[] tri = {cx, cy, ax, ay, bx, by, bx, by};
                System.arraycopy(tri, 0, out, n, 8);
                n += 8;
            }
        }
        return out;
    }

    private static int quad(float[] out, int n, float x0, float y0, float x1, float y1) {
        float[] q = {x0, y0, x0, y1, x1, y1, x1, y0};
        System.arraycopy(q, 0, out, n, 8);
        return n + 8;
    }

    @Override
    public WLElementKind kind() {
        return kind;
    }

    @Override
    @Nullable
    public WLTexture texture() {
        return texture;
    }

    @Override
    @Nullable
    public WLRect scissorArea() {
        return scissor;
    }

    @Override
    public WLRect bounds() {
        return bounds;
    }

    @Override
    public void emit(WLVertexSink sink) {
        // Plain fills carry no texture coordinates; every other kind reads them.
        boolean uv = kind != WLElementKind.FLAT;
        for (int i = 0; i < colors.length; i++) {
            sink.vertex(data[i * 4], data[i * 4 + 1]);
            if (uv) {
                sink.uv(data[i * 4 + 2], data[i * 4 + 3]);
            }
            sink.color(colors[i]);
        }
    }
}
