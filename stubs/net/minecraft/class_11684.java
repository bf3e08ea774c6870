// Stand-in for Minecraft's feature render dispatcher (class_11684): owns the submit collector and draws what was submitted.
package net.minecraft;

public class class_11684 {
    private final class_11659 collector = new class_11659();

    /** The collector geometry is submitted to. */
    public class_11659 method_73003() {
        return collector;
    }

    /** Draws and empties everything submitted so far. */
    public void method_73002() {
        collector.flush("features");
    }
}
