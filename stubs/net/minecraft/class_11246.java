// Stand-in for Minecraft's GUI render state (class_11246): the elements and picture-in-picture states one frame submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Filled while the frame's screen and HUD extract, read by the GUI renderer. */
public class class_11246 {
    private final List<class_11244> elements = new ArrayList<>();
    private final List<class_11256> pictureStates = new ArrayList<>();

    public void method_70919(class_11244 element) {
        elements.add(element);
    }

    public void method_70922(class_11256 state) {
        pictureStates.add(state);
    }

    /** Starts a new stratum; elements already draw in the order submitted. */
    public void method_71058() {
    }

    public List<class_11244> elements() {
        return elements;
    }

    public List<class_11256> pictureStates() {
        return pictureStates;
    }

    /** Empties the state for the next frame. */
    public void reset() {
        elements.clear();
        pictureStates.clear();
    }
}
