// Stand-in for Minecraft's level renderer (class_761): the per-frame entity submit step; the stand-in level has no geometry.
package net.minecraft;

public class class_761 {
    private int submits;

    /** Submits the level's entities and features to {@code collector} under {@code pose}; counts the calls. */
    public void method_72916(class_4587 pose, class_11658 states, class_11659 collector) {
        submits++;
    }

    /** How many frames submitted through this renderer. */
    public int submits() {
        return submits;
    }
}
