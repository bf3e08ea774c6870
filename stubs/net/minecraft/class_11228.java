// Stand-in for Minecraft's GUI renderer (class_11228): prepares picture-in-picture states and draws the queued GUI elements.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderPass;

import java.util.ArrayList;
import java.util.List;

public class class_11228 {
    final class_11246 field_59914;
    /** What {@link #method_71291} drew this frame, in order. */
    private final List<Drawn> field_59915 = new ArrayList<>();
    private final class_4597.class_4598 field_59917;
    private final EntityRenderer entityRenderer;

    /** One drawn element and the vertices it wrote. */
    public record Drawn(class_11244 element, List<class_4588.Vertex> vertices) {
    }

    public class_11228(class_11246 state, class_4597.class_4598 bufferSource) {
        this.field_59914 = state;
        this.field_59917 = bufferSource;
        this.entityRenderer = new EntityRenderer(bufferSource);
    }

    /** Prepares one picture-in-picture state; only entity states have a renderer here. */
    public void method_70888(class_11256 state, int guiScale) {
        if (state instanceof class_11252 entity) entityRenderer.method_70913(entity, field_59914, guiScale);
    }

    /** Records each queued element's vertices, then draws them all in one pass. */
    public void method_71291() {
        field_59915.clear();
        List<class_4588.Recording> recordings = new ArrayList<>();
        for (class_11244 element : field_59914.elements()) {
            class_4588.Recording recording = new class_4588.Recording();
            element.method_70917(recording);
            recordings.add(recording);
            field_59915.add(new Drawn(element, recording.vertices()));
        }
        if (recordings.isEmpty()) return;
        try (RenderPass pass = class_4588.Recording.openOutputPass("gui")) {
            for (int i = 0; i < recordings.size(); i++) recordings.get(i).draw(pass, field_59915.get(i).element().comp_4055());
        }
    }

    /** Ends the frame. */
    public void method_72109() {
    }

    public List<Drawn> drawn() {
        return field_59915;
    }

    /** Gives entity states their texture; the stand-in draws no entity into it. */
    private static final class EntityRenderer extends class_11239<class_11252> {
        EntityRenderer(class_4597.class_4598 bufferSource) {
            super(bufferSource);
        }

        @Override
        public Class<class_11252> method_70903() {
            return class_11252.class;
        }

        @Override
        protected void method_70905(class_11252 state, class_4587 pose) {
        }

        @Override
        protected String method_70906() {
            return "entity";
        }
    }
}
