// Stand-in for Minecraft's pose stack (class_4587): the current model matrix; nothing here pushes or pops.
package net.minecraft;

import org.joml.Matrix4f;

public class class_4587 {
    private final class_4665 pose = new class_4665();

    /** Scales the current pose. */
    public void method_22905(float x, float y, float z) {
        pose.pose.scale(x, y, z);
    }

    public void translate(float x, float y, float z) {
        pose.pose.translate(x, y, z);
    }

    /** The current pose (live: changes through this stack show in it). */
    public class_4665 method_23760() {
        return pose;
    }

    public static final class class_4665 {
        private final Matrix4f pose = new Matrix4f();

        public Matrix4f pose() {
            return pose;
        }

        /** Replaces this pose with {@code other}'s. */
        public void method_66521(class_4665 other) {
            pose.set(other.pose);
        }

        public class_4665 copy() {
            class_4665 copy = new class_4665();
            copy.method_66521(this);
            return copy;
        }
    }
}
