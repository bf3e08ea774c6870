// Stand-in for Minecraft's input activity notifier (class_9919): the input entry points call it before handing input on.
package net.minecraft;

public final class class_9919 {
    /** Time (System.nanoTime) of the last accepted input; 0 before any. */
    public static volatile long lastInputNanos;

    private class_9919() {}

    public static void method_61939() { lastInputNanos = System.nanoTime(); }
}
