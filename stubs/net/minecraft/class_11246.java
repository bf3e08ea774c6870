// Stand-in for Minecraft's GUI render state (class_11246): the elements and picture-in-picture states one frame submitted.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filled while the frame's screen and HUD extract, read by the GUI renderer. Elements are kept
 * in stratum order: a later stratum always draws above an earlier one.
 */
public class class_11246 {
    private final List<class_11244> elements = new ArrayList<>();
    private final List<Integer> strata = new ArrayList<>();
    private final List<class_11256> pictureStates = new ArrayList<>();
    private int stratum;

    /** Queues a GUI element in the current stratum. */
    public void method_70919(class_11244 element) {
        elements.add(element);
        strata.add(stratum);
    }

    /** Queues a picture-in-picture state. */
    public void method_70922(class_11256 state) {
        pictureStates.add(state);
    }

    /** Starts a new stratum above everything submitted so far. */
    public void method_71058() {
        stratum++;
    }

    public List<class_11244> elements() {
        return Collections.unmodifiableList(elements);
    }

    /** The stratum of each element, parallel to {@link #elements()}. */
    public List<Integer> strata() {
        return Collections.unmodifiableList(strata);
    }

    public List<class_11256> pictureStates() {
        return Collections.unmodifiableList(pictureStates);
    }

    public int stratum() {
        return stratum;
    }

    /** Empties the state for the next frame. */
    public void reset() {
        elements.clear();
        strata.clear();
        pictureStates.clear();
        stratum = 0;
    }
}
