// Stand-in for Minecraft's overlay (class_4071): drawn over everything in place of the screen while set.
package net.minecraft;

public abstract class class_4071 {
    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
