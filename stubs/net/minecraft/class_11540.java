// Stand-in for Minecraft's item render state (class_11540): the model an item stack resolved to, submitted as one quad.
package net.minecraft;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import org.joml.Vector3f;

/** Filled by {@link ItemModelResolver}; an empty state submits nothing. */
public class class_11540 {
    /** Model identity of an empty state. */
    private static final Object EMPTY = "empty";
    private static final class_1921 ITEM = new class_1921("item", RenderPipeline.builder()
            .withLocation(class_2960.method_60655("minecraft", "pipeline/item"))
            .withVertexShader(class_2960.method_60655("minecraft", "core/item"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/item"))
            .withUniform("DynamicTransforms", class_10789.field_60031)
            .withUniform("Projection", class_10789.field_60031)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
            .build());

    private Object model = EMPTY;
    private boolean animated;
    private boolean blockLight;
    private int tint = 0xFFFFFFFF;

    /** Empties the state. */
    public void clear() {
        model = EMPTY;
        animated = false;
        blockLight = false;
        tint = 0xFFFFFFFF;
    }

    /** Sets the resolved model (compared by equals), whether it animates, its lighting and its tint. */
    public void setModel(Object model, boolean animated, boolean blockLight, int tint) {
        this.model = model;
        this.animated = animated;
        this.blockLight = blockLight;
        this.tint = tint;
    }

    public boolean isEmpty() {
        return model == EMPTY;
    }

    /** Whether the model changes from frame to frame. */
    public boolean method_70948() {
        return animated;
    }

    /** The model's identity; equal identities draw the same. */
    public Object method_72239() {
        return model;
    }

    /** Whether the model is lit as a 3D block (else flat). */
    public boolean method_65608() {
        return blockLight;
    }

    /** Submits the model: a unit quad centred on the pose origin, in the item's tint. */
    public void method_65604(class_4587 pose, class_11659 collector, int light, int overlay, int outline) {
        if (isEmpty()) return;
        int color = tint;
        collector.method_73483(pose, ITEM, (entry, buffer) -> {
            Vector3f p = new Vector3f();
            float[][] corners = {{-0.5F, -0.5F}, {0.5F, -0.5F}, {0.5F, 0.5F}, {-0.5F, 0.5F}};
            for (float[] c : corners) {
                entry.pose().transformPosition(c[0], c[1], 0, p);
                buffer.method_22912(p.x, p.y, p.z).method_39415(color);
            }
        });
    }
}
