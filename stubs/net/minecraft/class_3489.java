// Stand-in for Minecraft's item tags (class_3489): the tag of weapons that disable shields.
package net.minecraft;

import java.util.Set;

public final class class_3489 {
    public static final Tag field_42612 = new Tag(class_2960.method_60655("minecraft", "enchantable/axe"), Set.of(class_1802.DIAMOND_AXE));

    private class_3489() {}

    /** An item tag: its id and members. */
    public record Tag(class_2960 id, Set<Item> items) {
        public boolean contains(Item item) { return items.contains(item); }
    }
}
