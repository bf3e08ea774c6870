package main.walksy.lib.core.render;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Cursor requests for one frame. Widgets request a cursor while they draw; the last request of the
 * frame wins, and at the end of the frame the result is applied once to the game window through
 * GLFW's standard cursors. A frame without requests restores the default arrow.
 */
public final class Cursors {
    /** The cursor shapes widgets can ask for. */
    public enum Cursor {
        DEFAULT(GLFW.GLFW_ARROW_CURSOR),
        POINTER(GLFW.GLFW_HAND_CURSOR),
        TEXT(GLFW.GLFW_IBEAM_CURSOR),
        NOT_ALLOWED(GLFW.GLFW_NOT_ALLOWED_CURSOR);

        private final int shape;

        Cursor(int shape) {
            this.shape = shape;
        }
    }

    /**
     * Standard cursors are created once per shape on first use and kept for reuse.
     */
    private final Map<Cursor, Long> handles = new EnumMap<>(Cursor.class);
    private Cursor requested = Cursor.DEFAULT;
    private Cursor applied = Cursor.DEFAULT;

    Cursors() {
    }

    /** Requests {@code cursor} for this frame, replacing earlier requests. */
    public void request(Cursor cursor) {
        requested = cursor;
    }

    public void requestIf(boolean condition, Cursor cursor) {
        if (condition) {
            request(cursor);
        }
    }

    /** A control under the pointer: the hand when it can be used, not-allowed when it cannot. */
    public void requestControl(boolean hovered, boolean available) {
        if (hovered) {
            request(available ? Cursor.POINTER : Cursor.NOT_ALLOWED);
        }
    }

    /** The cursor last applied to the window. */
    public Cursor applied() {
        return applied;
    }

    /** Applies this frame's result to the window when it changed. */
    void endFrame() {
        // Setting the cursor only on change avoids a GLFW call every frame.
        if (requested == applied) {
            return;
        }
        applied = requested;
        long window = class_310.method_1551().method_22683().method_4490();
        // With no window yet (handle 0) there is nothing to set; the result is still recorded above.
        if (window == 0L) {
            return;
        }
        // DEFAULT uses handle 0, which GLFW treats as the window's default arrow, so it needs no
        // created cursor.
        long handle = applied == Cursor.DEFAULT ? 0L
                : handles.computeIfAbsent(applied, c -> GLFW.glfwCreateStandardCursor(c.shape));
        GLFW.glfwSetCursor(window, handle);
    }

    /** Starts a frame with no requests, so a frame that requests nothing gets the default. */
    void beginFrame() {
        // Called at the frame's start and paired with endFrame at its end; a request outside that
        // span would be cleared before it is applied.
        requested = Cursor.DEFAULT;
    }
}
