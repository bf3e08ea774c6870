package main.walksy.lib.api.event.impl;

/** A scroll event vanilla accepted. */
@FunctionalInterface
public interface MouseScrollInputEvent {
    /**
     * Only scroll events vanilla accepted reach listeners; horizontal and vertical are separate
     * axes.
     */
    void scroll(double horizontal, double vertical);
}
