// Stand-in for Minecraft's item render state (class_11540): the model an item stack resolved to, submitted as one quad.
package net.minecraft;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Filled by {@link ItemModelResolver}; an empty state submits nothing. */
public class class_11540 {
    /** Model identity of an empty state. */
    private static final Object EMPTY = "empty";
    private static final class_1921 ITEM = new class_1921(class_10799.field_56879);

    private Object model = EMPTY;
    private boolean blockLight;

    /** Sets the resolved model (null for none) and whether it is lit as a 3D block. */
    void set(@Nullable Object model, boolean blockLight) {
        this.model = model != null ? model : EMPTY;
        this.blockLight = blockLight;
    }

    /** Whether the model changes from frame to frame: never here. */
    public boolean method_70948() {
        // Always false here; Minecraft says true for animated sprites.
        return false;
    }

    /** The model's identity; equal identities draw the same. */
    public Object method_72239() {
        return model;
    }

    public boolean method_65608() {
        return blockLight;
    }

    /** Submits the model: a white unit quad centred on the pose origin. */
    public void method_65604(class_4587 pose, class_11659 collector, int light, int overlay, int outline) {
        if (model == EMPTY) return;
        collector.method_73483(pose, ITEM, (entry, buffer) -> {
            Vector3f p = new Vector3f();
            float[][] corners = {{-0.5F, -0.5F}, {0.5F, -0.5F}, {0.5F, 0.5F}, {-0.5F, 0.5F}};
            for (float[] c : corners) {
                entry.pose().transformPosition(c[0], c[1], 0, p);
                buffer.method_22912(p.x, p.y, p.z).method_39415(0xFFFFFFFF);
            }
        });
    }
}
