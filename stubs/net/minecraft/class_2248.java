// Stand-in for Minecraft's block (class_2248): its default block state.
package net.minecraft;

public final class class_2248 {
    private final class_2680 defaultState = new class_2680();

    public class_2248(class_2960 id) {}

    public class_2680 method_9564() { return defaultState; }
}
