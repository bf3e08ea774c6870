// Stand-in for Minecraft's entity picture-in-picture state (class_11252): an entity posed in a GUI box.
package net.minecraft;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Holds box, scale, rotation, scissor and clipped bounds; unlike Minecraft, this stub drops the
 * render state, translation and camera angle.
 */
public final class class_11252 implements class_11256 {
    private final Quaternionf rotation;
    private final int x0, y0, x1, y1;
    private final float scale;
    @Nullable
    private final class_8030 scissor;
    @Nullable
    private final class_8030 bounds;

    public class_11252(class_10017 renderState, Vector3f translation, Quaternionf rotation, @Nullable Quaternionf cameraAngle,
                       int x0, int y0, int x1, int y1, float scale, @Nullable class_8030 scissor) {
        this.rotation = rotation;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.scale = scale;
        this.scissor = scissor;
        this.bounds = class_11256.method_71535(x0, y0, x1, y1, scissor);
    }

    public Quaternionf rotation() { return rotation; }

    @Override public int comp_4122() { return x0; }

    @Override public int comp_4123() { return y0; }

    @Override public int comp_4124() { return x1; }

    @Override public int comp_4125() { return y1; }

    @Override public float comp_4133() { return scale; }

    @Override @Nullable public class_8030 comp_4128() { return scissor; }

    @Override @Nullable public class_8030 comp_4274() { return bounds; }
}
