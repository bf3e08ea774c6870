// Stand-in for blaze3d's render pipeline (RenderPipeline): what a builder describes; no shader is compiled.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

/** Keeps only the location; the other settings are accepted and dropped. */
public final class RenderPipeline {
    private final class_2960 location;

    private RenderPipeline(class_2960 location) {
        this.location = location;
    }

    public static Builder builder() {
        return new Builder();
    }

    public class_2960 getLocation() {
        return location;
    }

    public static final class Builder {
        private class_2960 location;

        private Builder() {
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(class_2960 shader) {
            return this;
        }

        public Builder withFragmentShader(class_2960 shader) {
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            return this;
        }

        public Builder withSampler(String name) {
            return this;
        }

        public Builder withShaderDefine(String define) {
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            return this;
        }

        public Builder withoutBlend() {
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            return this;
        }

        /**
         * Builds even when no location was set, giving a null location; the game's builder throws
         * an IllegalStateException for a missing location or shaders.
         */
        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
