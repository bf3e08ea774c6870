// Stand-in for Minecraft's delta tracker (class_9779): the host runs whole ticks, so the partial tick is always 0.
package net.minecraft;

public class class_9779 {
    public float method_60637(boolean respectPause) {
        // Minecraft returns the elapsed fraction of a tick.
        return 0;
    }
}
