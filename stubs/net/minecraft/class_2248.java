// Stand-in for Minecraft's block (class_2248): an id and its default block state.
package net.minecraft;

public final class class_2248 {
    public final class_2960 id;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_2960 id) { this.id = id; }

    public class_2680 method_9564() { return defaultState; }

    @Override public String toString() { return id.toString(); }
}
