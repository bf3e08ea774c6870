// Stand-in for Minecraft's vertex consumer (class_4588), with a recording implementation that can upload and draw what it got.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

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
            vertices.add(new Vertex(x, y, z, 0, 0, 0xFFFFFFFF));
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            Vertex last = last();
            vertices.set(vertices.size() - 1, new Vertex(last.x(), last.y(), last.z(), u, v, last.argb()));
            return this;
        }

        @Override
        public class_4588 method_39415(int argb) {
            Vertex last = last();
            vertices.set(vertices.size() - 1, new Vertex(last.x(), last.y(), last.z(), last.u(), last.v(), argb));
            return this;
        }

        public List<Vertex> vertices() {
            return Collections.unmodifiableList(vertices);
        }

        /** The vertices packed in {@code format} (colour as R,G,B,A bytes). */
        public ByteBuffer encode(VertexFormat format) {
            ByteBuffer data = ByteBuffer.allocate(vertices.size() * format.getVertexSize()).order(ByteOrder.nativeOrder());
            for (Vertex v : vertices) {
                for (VertexFormat.Element element : format.getElements()) {
                    switch (element) {
                        case POSITION -> data.putFloat(v.x()).putFloat(v.y()).putFloat(v.z());
                        case UV0 -> data.putFloat(v.u()).putFloat(v.v());
                        case COLOR -> data.put((byte) (v.argb() >> 16)).put((byte) (v.argb() >> 8)).put((byte) v.argb()).put((byte) (v.argb() >>> 24));
                    }
                }
            }
            return data.flip();
        }

        /**
         * Uploads the vertices and draws them as quads with {@code pipeline} in {@code pass}, whose
         * uniforms and textures the caller has bound. Returns the uploaded buffer (close it after
         * the pass), or null when there was nothing to draw.
         */
        @Nullable
        public GpuBuffer draw(RenderPass pass, RenderPipeline pipeline, String label) {
            int indexCount = pipeline.getVertexFormatMode().indexCount(vertices.size());
            if (indexCount == 0) return null;
            GpuBuffer buffer = RenderSystem.getDevice().createBuffer(() -> label, 32, encode(pipeline.getVertexFormat()));
            RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(pipeline.getVertexFormatMode());
            pass.setPipeline(pipeline);
            pass.setVertexBuffer(0, buffer);
            pass.setIndexBuffer(indices.method_68274(indexCount), indices.method_31924());
            pass.drawIndexed(0, 0, indexCount, 1);
            return buffer;
        }

        /**
         * Opens a pass on the current output (the override texture, else the client's main
         * target) with the default uniforms and identity transforms bound; null when there is no
         * client to draw for.
         */
        @Nullable
        public static RenderPass openOutputPass(String label) {
            GpuTextureView target = RenderSystem.outputColorTextureOverride();
            if (target == null) {
                class_310 client = class_310.method_1551();
                if (client == null) return null;
                target = client.method_1522().method_71639();
            }
            RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> label, target, OptionalInt.empty());
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", RenderSystem.getDynamicUniforms().method_71106(
                    new Matrix4f(), new Vector4f(1, 1, 1, 1), new Vector3f(), new Matrix4f()));
            return pass;
        }

        /** Draws each render type's recorded vertices in one pass on the current output. */
        public static void drawByType(String label, Map<class_1921, Recording> byType) {
            if (byType.isEmpty()) return;
            RenderPass pass = openOutputPass(label);
            if (pass == null) return;
            List<GpuBuffer> uploaded = new ArrayList<>();
            try (pass) {
                byType.forEach((type, recording) -> {
                    if (type.textures().texture() != null) pass.bindTexture("Sampler0", type.textures().texture(), type.textures().sampler());
                    GpuBuffer buffer = recording.draw(pass, type.pipeline(), label + " " + type.name());
                    if (buffer != null) uploaded.add(buffer);
                });
            } finally {
                uploaded.forEach(GpuBuffer::close);
            }
        }

        private Vertex last() {
            if (vertices.isEmpty()) throw new IllegalStateException("no vertex started");
            return vertices.get(vertices.size() - 1);
        }
    }
}
