package main.walksy.lib.api.event.impl;

/** A mouse button event vanilla accepted: button index, GLFW action and modifier bits. */
@FunctionalInterface
public interface MouseButtonInputEvent {
    /**
     * Only button events vanilla accepted reach listeners; action is a GLFW action value.
     */
    void button(int button, int action, int modifiers);
}
