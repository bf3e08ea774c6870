// Stand-in for Minecraft's baked block model (class_1087): its baked parts (none for a block with no geometry).
package net.minecraft;

import java.util.List;

public final class class_1087 {
    public static final class_1087 EMPTY = new class_1087(List.of());
    private final List<class_10889> parts;

    public class_1087(List<class_10889> parts) { this.parts = parts; }

    /** Adds this model's parts to {@code out}. */
    public void method_68513(class_5819 random, List<class_10889> out) { out.addAll(parts); }
}
