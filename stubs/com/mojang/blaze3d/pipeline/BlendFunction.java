// Stand-in for blaze3d's blend state (BlendFunction): named constants only.
package com.mojang.blaze3d.pipeline;

/** A colour blend mode, identified by name. */
public record BlendFunction(String name) {
    /** Source alpha over destination. */
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
    /** Source colour already multiplied by its alpha, over destination. */
    public static final BlendFunction TRANSLUCENT_PREMULTIPLIED_ALPHA = new BlendFunction("translucent_premultiplied_alpha");
}
