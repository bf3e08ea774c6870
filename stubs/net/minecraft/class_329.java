// Stand-in for Minecraft's in-game HUD (class_329): draws no vanilla elements; counts the frames it was drawn in.
package net.minecraft;

public class class_329 {
    public int framesDrawn;

    public void method_1753(class_332 context, class_9779 tickCounter) { framesDrawn++; }

    /** Called after a screen blurs the world behind it; the stand-in HUD keeps nothing to refresh. */
    public void method_72738() {}
}
