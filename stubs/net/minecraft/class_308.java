// Stand-in for Minecraft's lighting setup (class_308): remembers which item lighting is active.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_308 {
    @Nullable
    private class_11274 current;

    /** Switches to the given lighting. */
    public void method_71034(class_11274 entry) {
        current = entry;
    }

    /** The lighting last set, or null. */
    @Nullable
    public class_11274 current() {
        return current;
    }

    /** The GUI item lightings: flat (field_60026) and lit from the front as in 3D (field_60027). */
    public enum class_11274 {
        field_60026,
        field_60027
    }
}
