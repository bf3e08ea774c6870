// Stand-in for Minecraft's lighting setup (class_308): switching the GUI item lighting does nothing here.
package net.minecraft;

public class class_308 {
    public void method_71034(class_11274 entry) {
    }

    /** The GUI item lightings: flat (field_60026) and lit from the front as in 3D (field_60027). */
    public enum class_11274 {
        field_60026,
        field_60027
    }
}
