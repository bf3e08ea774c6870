// Stand-in for Minecraft's post-processing chain (class_279): the blur, run as two recorded passes over the target.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalInt;

/**
 * Copies the target into a pooled scratch texture, then draws a horizontal and a vertical blur
 * pass (a full-target quad sampling "In"): first into the scratch, then back into the target.
 */
public class class_279 {
    private final String name;
    private final RenderPipeline pipeline;
    private int applications;

    public class_279(String name) {
        this.name = name;
        this.pipeline = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("minecraft", "pipeline/" + name))
                .withVertexShader(class_2960.method_60655("minecraft", "core/screenquad"))
                .withFragmentShader(class_2960.method_60655("minecraft", "post/" + name))
                .withSampler("In")
                .withVertexFormat(class_290.field_1592, VertexFormat.class_5596.field_27382)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .build();
    }

    public void method_1258(class_276 target, class_9922 pool) {
        applications++;
        GpuTextureView scratch = pool.acquire(target.field_1482, target.field_1481);
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(target.method_30277(), scratch.texture(), 0,
                0, 0, 0, 0, target.field_1482, target.field_1481);
        blur(scratch, scratch, "horizontal");
        blur(scratch, target.method_71639(), "vertical");
    }

    /** How many times the chain has run. */
    public int applications() {
        return applications;
    }

    public String name() {
        return name;
    }

    private void blur(GpuTextureView source, GpuTextureView destination, String direction) {
        class_4588.Recording quad = new class_4588.Recording();
        quad.method_22912(-1, -1, 0).method_22912(1, -1, 0).method_22912(1, 1, 0).method_22912(-1, 1, 0);
        GpuBuffer buffer = null;
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> name + " " + direction, destination, OptionalInt.empty())) {
            pass.bindTexture("In", source, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            buffer = quad.draw(pass, pipeline, name + " quad");
        } finally {
            if (buffer != null) buffer.close();
        }
    }
}
