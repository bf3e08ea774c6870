// Stand-in for Minecraft's GUI scissor stack (ScissorStack): nested clip rectangles, each clipped by the one below.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.Nullable;

public final class ScissorStack {
    private static final class_8030 NOTHING = new class_8030(0, 0, 0, 0);
    private final Deque<class_8030> stack = new ArrayDeque<>();

    /** Pushes {@code rect} intersected with the current clip; returns the new clip. */
    public class_8030 push(class_8030 rect) {
        class_8030 top = stack.peek();
        class_8030 clip = top == null ? rect : rect.intersect(top);
        stack.push(clip == null ? NOTHING : clip);
        return stack.peek();
    }

    public void pop() {
        if (stack.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        stack.pop();
    }

    /** The current clip, or null when none is set. */
    @Nullable
    public class_8030 method_70863() { return stack.peek(); }

    public boolean contains(int x, int y) { return stack.isEmpty() || stack.peek().contains(x, y); }
}
