// Stand-in for Minecraft's GUI render pipelines (class_10799): the pipelines GUI elements draw with.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

/** Every pipeline here takes "DynamicTransforms" and "Projection"; the textured ones also "Sampler0". */
public final class class_10799 {
    /** Flat colour. */
    public static final RenderPipeline field_56879 = gui("gui", false, BlendFunction.TRANSLUCENT);
    /** Textured, tinted. */
    public static final RenderPipeline field_56883 = gui("gui_textured", true, BlendFunction.TRANSLUCENT);
    /** Textured with premultiplied alpha (picture-in-picture blits). */
    public static final RenderPipeline field_59968 = gui("gui_textured_premultiplied_alpha", true, BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA);
    /** Textured, drawn in grey. */
    public static final RenderPipeline field_61742 = gui("gui_grayscale", true, BlendFunction.TRANSLUCENT);
    /** Textured, inverting what is below. */
    public static final RenderPipeline field_61068 = gui("gui_invert", true, new BlendFunction("invert"));

    private class_10799() {
    }

    private static RenderPipeline gui(String name, boolean textured, BlendFunction blend) {
        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("minecraft", "pipeline/" + name))
                .withVertexShader(class_2960.method_60655("minecraft", textured ? "core/position_tex_color" : "core/position_color"))
                .withFragmentShader(class_2960.method_60655("minecraft", textured ? "core/position_tex_color" : "core/position_color"))
                .withUniform("DynamicTransforms", class_10789.field_60031)
                .withUniform("Projection", class_10789.field_60031)
                .withVertexFormat(textured ? class_290.field_1575 : class_290.field_1576, VertexFormat.class_5596.field_27382)
                .withBlend(blend)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false);
        if (textured) builder.withSampler("Sampler0");
        return builder.build();
    }
}
