package main.walksy.lib.core.render.gpu;

import java.util.List;

/**
 * Describes a pipeline for {@link WLGpu#pipeline}: its name (also the cache key), shader paths in
 * the {@code walksylib} namespace, uniform block and sampler names, vertex format and blending.
 */
public record WLPipelineSpec(
        String name,
        String vertexShader,
        String fragmentShader,
        List<String> uniforms,
        List<String> samplers,
        WLVertexFormat format,
        Blend blend) {

    /** How a pipeline's output is combined with the target. */
    public enum Blend {
        /**
         * OPAQUE overwrites the target.
         */
        OPAQUE,
        TRANSLUCENT,
        /**
         * PREMULTIPLIED expects colours already multiplied by their alpha.
         */
        PREMULTIPLIED
    }
}
