package main.walksy.lib.core.render.element;

import main.walksy.lib.core.render.gpu.WLTexture;

import org.jetbrains.annotations.Nullable;

/**
 * A retained GUI draw: its pipeline kind, texture, clip and bounds are read when it is submitted,
 * its vertices (screen space, pose already applied) only when it is drawn.
 */
public interface WLElement {

    WLElementKind kind();

    /** Null for untextured kinds. */
    @Nullable
    WLTexture texture();

    @Nullable
    WLRect scissorArea();

    /**
     * WLShape never returns null here: an empty shape reports a zero rectangle at the origin.
     */
    @Nullable
    WLRect bounds();

    /** Emits quads, four vertices each. */
    void emit(WLVertexSink sink);
}
