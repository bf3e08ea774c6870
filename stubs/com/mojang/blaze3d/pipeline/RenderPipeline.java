// Stand-in for blaze3d's render pipeline (RenderPipeline): the immutable description a builder makes; no shader is compiled.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Shaders, uniforms, samplers, vertex format and fixed-function state for a draw. */
public final class RenderPipeline {
    private final class_2960 location;
    private final class_2960 vertexShader;
    private final class_2960 fragmentShader;
    private final Map<String, class_10789> uniforms;
    private final List<String> samplers;
    private final List<String> shaderDefines;
    private final DepthTestFunction depthTest;
    private final boolean depthWrite;
    private final VertexFormat vertexFormat;
    private final VertexFormat.class_5596 mode;
    @Nullable
    private final BlendFunction blend;

    private RenderPipeline(Builder b) {
        this.location = b.location;
        this.vertexShader = b.vertexShader;
        this.fragmentShader = b.fragmentShader;
        this.uniforms = Collections.unmodifiableMap(new LinkedHashMap<>(b.uniforms));
        this.samplers = List.copyOf(b.samplers);
        this.shaderDefines = List.copyOf(b.shaderDefines);
        this.depthTest = b.depthTest;
        this.depthWrite = b.depthWrite;
        this.vertexFormat = b.vertexFormat;
        this.mode = b.mode;
        this.blend = b.blend;
    }

    public static Builder builder() {
        return new Builder();
    }

    public class_2960 getLocation() {
        return location;
    }

    public class_2960 getVertexShader() {
        return vertexShader;
    }

    public class_2960 getFragmentShader() {
        return fragmentShader;
    }

    /** Declared uniform blocks by name, in declaration order. */
    public Map<String, class_10789> getUniforms() {
        return uniforms;
    }

    public List<String> getSamplers() {
        return samplers;
    }

    public List<String> getShaderDefines() {
        return shaderDefines;
    }

    public DepthTestFunction getDepthTestFunction() {
        return depthTest;
    }

    public boolean isWriteDepth() {
        return depthWrite;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public VertexFormat.class_5596 getVertexFormatMode() {
        return mode;
    }

    /** The blend mode, or null when blending is off. */
    @Nullable
    public BlendFunction getBlendFunction() {
        return blend;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }

    /** Fluent builder; {@link #build()} needs a location, both shaders and a vertex format. */
    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        private final List<String> samplers = new ArrayList<>();
        private final List<String> shaderDefines = new ArrayList<>();
        private DepthTestFunction depthTest = DepthTestFunction.LEQUAL_DEPTH_TEST;
        private boolean depthWrite = true;
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 mode;
        @Nullable
        private BlendFunction blend;

        private Builder() {
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(class_2960 shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(class_2960 shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            this.uniforms.put(name, type);
            return this;
        }

        public Builder withSampler(String name) {
            this.samplers.add(name);
            return this;
        }

        public Builder withShaderDefine(String define) {
            this.shaderDefines.add(define);
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            this.depthTest = function;
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            this.depthWrite = write;
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            this.mode = mode;
            return this;
        }

        public Builder withoutBlend() {
            this.blend = null;
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            return this;
        }

        public RenderPipeline build() {
            if (location == null || vertexShader == null || fragmentShader == null || vertexFormat == null) {
                throw new IllegalStateException("pipeline " + location + " needs a location, both shaders and a vertex format");
            }
            return new RenderPipeline(this);
        }
    }
}
