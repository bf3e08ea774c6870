// Stand-in for Minecraft's item tags (class_3489): the tag of weapons that disable shields.
package net.minecraft;

import java.util.Set;

public final class class_3489 {
    public static final Tag field_42612 = new Tag(Set.of(class_1802.DIAMOND_AXE));

    /** An item tag: its members. */
    public record Tag(Set<Item> items) {}
}
