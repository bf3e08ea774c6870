package main.walksy.lib.core.render.element;

/** Receives an element's screen-space vertices, four per quad; z is always 0. */
public interface WLVertexSink {

    /** Starts a vertex; no pose is applied here. */
    WLVertexSink vertex(float x, float y);

    /**
     * Called between vertex and color, and only for kinds that read texture coordinates.
     */
    WLVertexSink uv(float u, float v);

    WLVertexSink color(int argb);
}
