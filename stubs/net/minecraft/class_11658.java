// Stand-in for Minecraft's level render states (class_11658): what the level renderer extracted for this frame.
package net.minecraft;

public class class_11658 {
    /** Partial tick the states were extracted at. */
    public final float partialTick;

    public class_11658(float partialTick) {
        this.partialTick = partialTick;
    }
}
