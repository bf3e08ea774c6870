// Stand-in for Minecraft's GUI scissor stack (ScissorStack): nested clip rectangles, each clipped by the one below.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.Nullable;

public final class ScissorStack {
    private final Deque<class_8030> stack = new ArrayDeque<>();

    /** Pushes {@code rect} intersected with the current clip. */
    public void push(class_8030 rect) { stack.push(stack.isEmpty() ? rect : rect.intersect(stack.peek())); }

    public void pop() { stack.pop(); }

    /** The current clip, or null when none is set. */
    @Nullable
    public class_8030 method_70863() { return stack.peek(); }

    public boolean contains(int x, int y) { return stack.isEmpty() || stack.peek().contains(x, y); }
}
