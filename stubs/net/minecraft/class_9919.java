// Stand-in for Minecraft's input activity notifier (class_9919): the input entry points call it before handing input on.
package net.minecraft;

public final class class_9919 {
    public static void method_61939() {}
}
