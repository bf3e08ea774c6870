package main.walksy.lib.core.render.element;

/** Selects the pipeline an element is drawn with (see GuiContext). */
public enum WLElementKind {
    /** Solid colour. */
    FLAT,
    /** Textured, tinted by the vertex colour. */
    TEXTURED,
    /** Textured with rounded corners made by the geometry. */
    ROUNDED_TEXTURED,
    /** Textured with premultiplied alpha, as captured picture-in-picture textures are. */
    PREMULTIPLIED,
    /**
     * Like every kind except FLAT, this kind receives texture coordinates from WLShape.emit.
     */
    GRAYSCALE,
    INVERT,
    /** Rounded rectangle with per-corner colours. */
    CORNER,
    CHECKER
}
