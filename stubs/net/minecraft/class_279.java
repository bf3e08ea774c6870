// Stand-in for Minecraft's post-processing chain (class_279): the blur, run as two recorded passes over the target.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.OptionalInt;

/** A horizontal then a vertical blur pass, each drawing one full-target quad. */
public class class_279 {
    private final String name;
    private final RenderPipeline pipeline;
    private int applications;

    public class_279(String name) {
        this.name = name;
        this.pipeline = RenderPipeline.builder().withLocation(class_2960.method_60655("minecraft", "pipeline/" + name)).build();
    }

    /**
     * Ignores the pool, which Minecraft's chain uses for its intermediate targets.
     */
    public void method_1258(class_276 target, class_9922 pool) {
        applications++;
        for (String direction : new String[] {"horizontal", "vertical"}) {
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(() -> name + " " + direction, target.method_71639(), OptionalInt.empty())) {
                pass.setPipeline(pipeline);
                pass.drawIndexed(0, 0, 6, 1);
            }
        }
    }

    /** How many times the chain has run. */
    public int applications() {
        return applications;
    }
}
