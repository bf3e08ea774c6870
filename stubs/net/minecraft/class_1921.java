// Stand-in for Minecraft's render type (class_1921): a named pipeline plus the textures it samples.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public record class_1921(String name, RenderPipeline pipeline, class_11231 textures) {
    public class_1921(String name, RenderPipeline pipeline) {
        this(name, pipeline, class_11231.method_70899());
    }
}
