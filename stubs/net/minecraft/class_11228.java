// Stand-in for Minecraft's GUI renderer (class_11228): prepares picture-in-picture states and draws the queued GUI elements.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

/**
 * Reads the frame's {@link class_11246}: {@link #method_70888} hands each picture-in-picture
 * state to the renderer registered for its class, {@link #method_71291} records every element's
 * vertices and draws them in one pass on the main target, {@link #method_72109} ends the frame.
 */
public class class_11228 implements AutoCloseable {
    final class_11246 field_59914;
    /** What {@link #method_71291} drew this frame, in order. */
    private final List<Drawn> field_59915 = new ArrayList<>();
    private final class_4597.class_4598 field_59917;
    private final Map<Class<?>, class_11239<?>> renderers = new HashMap<>();
    private final List<GpuBuffer> uploaded = new ArrayList<>();
    private int guiScale = 1;
    private int frames;

    /** One drawn element, its stratum and the vertices it wrote. */
    public record Drawn(class_11244 element, int stratum, List<class_4588.Vertex> vertices) {
    }

    public class_11228(class_11246 state, class_4597.class_4598 bufferSource) {
        this.field_59914 = state;
        this.field_59917 = bufferSource;
        register(new EntityRenderer(bufferSource));
    }

    /** Registers the picture-in-picture renderer for its state class. */
    public void register(class_11239<?> renderer) {
        renderers.put(renderer.method_70903(), renderer);
    }

    /** Prepares one picture-in-picture state through the renderer for its class (ignored when there is none). */
    public void method_70888(class_11256 state, int guiScale) {
        this.guiScale = guiScale;
        class_11239<?> renderer = renderers.get(state.getClass());
        if (renderer != null) prepare(renderer, state, guiScale);
    }

    /** Draws the queued elements: each writes into a recording consumer, then all are drawn in one pass. */
    public void method_71291() {
        field_59915.clear();
        List<class_11244> elements = field_59914.elements();
        List<class_4588.Recording> recordings = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            class_4588.Recording recording = new class_4588.Recording();
            elements.get(i).method_70917(recording);
            recordings.add(recording);
            field_59915.add(new Drawn(elements.get(i), field_59914.strata().get(i), recording.vertices()));
        }
        if (elements.isEmpty()) return;
        RenderPass pass = class_4588.Recording.openOutputPass("gui");
        if (pass == null) return;
        try (pass) {
            for (int i = 0; i < elements.size(); i++) {
                class_11244 element = elements.get(i);
                class_11231 textures = element.comp_4056();
                if (textures.texture() != null) pass.bindTexture("Sampler0", textures.texture(), textures.sampler());
                class_8030 scissor = element.comp_4069();
                if (scissor == null) {
                    pass.disableScissor();
                } else {
                    pass.enableScissor(scissor.method_49620() * guiScale, scissor.method_49618() * guiScale,
                            scissor.comp_1196() * guiScale, scissor.comp_1197() * guiScale);
                }
                GpuBuffer buffer = recordings.get(i).draw(pass, element.comp_4055(), "gui element " + i);
                if (buffer != null) uploaded.add(buffer);
            }
        }
    }

    /** Ends the frame: frees the vertex buffers uploaded for it. */
    public void method_72109() {
        uploaded.forEach(GpuBuffer::close);
        uploaded.clear();
        frames++;
    }

    /** The elements drawn by the last {@link #method_71291}. */
    public List<Drawn> drawn() {
        return Collections.unmodifiableList(field_59915);
    }

    public int frames() {
        return frames;
    }

    @Override
    public void close() {
        renderers.values().forEach(class_11239::close);
    }

    private <T extends class_11256> void prepare(class_11239<T> renderer, class_11256 state, int guiScale) {
        renderer.method_70913(renderer.method_70903().cast(state), field_59914, guiScale);
    }

    /** Draws an entity state as a flat one-by-two-unit body standing on the box's centre line. */
    private static final class EntityRenderer extends class_11239<class_11252> {
        private static final class_1921 BODY = new class_1921("entity", class_10799.field_56879);

        EntityRenderer(class_4597.class_4598 bufferSource) {
            super(bufferSource);
        }

        @Override
        public Class<class_11252> method_70903() {
            return class_11252.class;
        }

        @Override
        protected void method_70905(class_11252 state, class_4587 pose) {
            pose.translate(state.translation().x, state.translation().y, state.translation().z);
            pose.rotate(state.rotation());
            class_4588 buffer = bufferSource.getBuffer(BODY);
            Vector3f p = new Vector3f();
            float[][] corners = {{-0.5F, -2.0F}, {0.5F, -2.0F}, {0.5F, 0.0F}, {-0.5F, 0.0F}};
            for (float[] c : corners) {
                pose.method_23760().pose().transformPosition(c[0], c[1], 0, p);
                buffer.method_22912(p.x, p.y, p.z).method_39415(0xFFFFFFFF);
            }
        }

        @Override
        protected String method_70906() {
            return "entity";
        }
    }
}
