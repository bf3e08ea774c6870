package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/**
 * A compiled render pipeline: the shader, vertex format and fixed-function state a draw runs under.
 */
public final class WLPipeline {

    /**
     * Shared through the pipeline cache, so one instance may be used by many passes at once.
     */
    private final RenderPipeline pipeline;

    public WLPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /** The backend pipeline. */
    public RenderPipeline pipeline() {
        return pipeline;
    }
}
