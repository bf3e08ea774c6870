// Stand-in for Minecraft's sound event (class_3414): a sound identified by its id.
package net.minecraft;

public record class_3414(class_2960 id) {
    public class_2960 method_14833() { return id; }

    /** A sound event holder for {@code minecraft:<path>}. */
    public static class_6880<class_3414> of(String path) { return new class_6880<>(new class_3414(class_2960.method_60655("minecraft", path))); }
}
