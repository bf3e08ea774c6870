package main.walksy.lib.api.event.impl;

/** A key event vanilla accepted: key code, GLFW action, scan code and modifier bits. */
@FunctionalInterface
public interface KeyInputEvent {
    /**
     * Only key events vanilla accepted reach listeners; action is a GLFW action value.
     */
    void key(int key, int action, int scancode, int modifiers);
}
