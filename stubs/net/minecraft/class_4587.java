// Stand-in for Minecraft's pose stack (class_4587): a stack of model and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665());
    }

    /** Scales the current pose. */
    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.peek();
        top.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) top.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void translate(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    public void rotate(Quaternionf rotation) {
        class_4665 top = stack.peek();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void push() {
        stack.push(stack.peek().copy());
    }

    public void pop() {
        if (stack.size() == 1) throw new IllegalStateException("pose stack underflow");
        stack.pop();
    }

    /** The current pose (live: changes through this stack show in it). */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** One pose: the model matrix and the matrix for normals. */
    public static final class class_4665 {
        private final Matrix4f pose = new Matrix4f();
        private final Matrix3f normal = new Matrix3f();

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        /** Replaces this pose with {@code other}'s matrices. */
        public void method_66521(class_4665 other) {
            pose.set(other.pose);
            normal.set(other.normal);
        }

        public class_4665 copy() {
            class_4665 copy = new class_4665();
            copy.method_66521(this);
            return copy;
        }
    }
}
