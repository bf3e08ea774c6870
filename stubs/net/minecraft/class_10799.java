// Stand-in for Minecraft's GUI render pipelines (class_10799): the pipelines GUI elements draw with.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_10799 {
    /** Flat colour. */
    public static final RenderPipeline field_56879 = gui("gui");
    /** Textured, tinted. */
    public static final RenderPipeline field_56883 = gui("gui_textured");
    /** Textured with premultiplied alpha (picture-in-picture blits). */
    public static final RenderPipeline field_59968 = gui("gui_textured_premultiplied_alpha");
    /** Textured, drawn in grey. */
    public static final RenderPipeline field_61742 = gui("gui_grayscale");
    /** Textured, inverting what is below. */
    public static final RenderPipeline field_61068 = gui("gui_invert");

    private class_10799() {
    }

    private static RenderPipeline gui(String name) {
        // Location only; Minecraft's pipelines also set shaders and blending.
        return RenderPipeline.builder().withLocation(class_2960.method_60655("minecraft", "pipeline/" + name)).build();
    }
}
