package main.walksy.lib.core.input;

import org.lwjgl.glfw.GLFW;

/**
 * Tracks which mouse buttons are held, from the button events vanilla accepted. Widgets poll
 * {@link #isLeftDown()} to end presses and drags whose release never reached them.
 */
public final class MouseHandler {

    /** Bit {@code n} is set while button {@code n} is held. */
    private int held;

    /** Takes the vanilla button index and the GLFW action; repeats leave the state unchanged. */
    public void onButton(int button, int action) {
        // Only buttons 0 to 31 fit: Java masks the shift count to five bits, so button 32 would
        // set bit 0.
        if (action == GLFW.GLFW_PRESS) this.held |= 1 << button;
        else if (action == GLFW.GLFW_RELEASE) this.held &= ~(1 << button);
    }

    public boolean isLeftDown() {
        // The left button is GLFW index 0, so it is bit 0.
        return (this.held & 1 << GLFW.GLFW_MOUSE_BUTTON_LEFT) != 0;
    }
}
