// Stand-in for Minecraft's delta tracker (class_9779): the partial tick of the current frame.
package net.minecraft;

/** Set by the host each frame; while the game is paused the partial tick can be read frozen. */
public class class_9779 {
    private float partialTick;
    private float pausedPartialTick;
    private boolean paused;

    /** The partial tick; with {@code respectPause} a paused game gives the tick it paused at. */
    public float method_60637(boolean respectPause) {
        return paused && respectPause ? pausedPartialTick : partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    public void setPaused(boolean paused) {
        if (paused && !this.paused) pausedPartialTick = partialTick;
        this.paused = paused;
    }
}
