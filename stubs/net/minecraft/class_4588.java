// Stand-in for Minecraft's vertex consumer (class_4588), with a recording implementation that can draw what it got.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public interface class_4588 {
    /** Starts a vertex at (x, y, z). */
    class_4588 method_22912(float x, float y, float z);

    /** Sets the texture coordinates of the current vertex. */
    class_4588 method_22913(float u, float v);

    /** Sets the colour (ARGB) of the current vertex. */
    class_4588 method_39415(int argb);

    /** One recorded vertex; uv defaults to 0,0 and colour to opaque white. */
    record Vertex(float x, float y, float z, float u, float v, int argb) {
    }

    /** Records the vertices written to it, in order. */
    final class Recording implements class_4588 {
        private final List<Vertex> vertices = new ArrayList<>();

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            // Unset uv and colour fall back to 0,0 and white; Minecraft's BufferBuilder throws
            // when a vertex lacks an element its format needs.
            vertices.add(new Vertex(x, y, z, 0, 0, 0xFFFFFFFF));
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            Vertex last = vertices.get(vertices.size() - 1);
            vertices.set(vertices.size() - 1, new Vertex(last.x(), last.y(), last.z(), u, v, last.argb()));
            return this;
        }

        @Override
        public class_4588 method_39415(int argb) {
            Vertex last = vertices.get(vertices.size() - 1);
            vertices.set(vertices.size() - 1, new Vertex(last.x(), last.y(), last.z(), last.u(), last.v(), argb));
            return this;
        }

        public List<Vertex> vertices() {
            return vertices;
        }

        /** Draws the vertices as quads with {@code pipeline} in {@code pass}. */
        public void draw(RenderPass pass, RenderPipeline pipeline) {
            if (vertices.size() < 4) return;
            pass.setPipeline(pipeline);
            pass.drawIndexed(0, 0, vertices.size() / 4 * 6, 1);
        }

        /** Opens a pass on the current output: the override texture, else the client's main target. */
        public static RenderPass openOutputPass(String label) {
            GpuTextureView target = RenderSystem.outputColorTextureOverride();
            if (target == null) target = class_310.method_1551().method_1522().method_71639();
            return RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> label, target, OptionalInt.empty());
        }
    }
}
