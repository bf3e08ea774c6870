// Stand-in for Minecraft's render type (class_1921): the pipeline its geometry draws with.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public record class_1921(RenderPipeline pipeline) {
}
