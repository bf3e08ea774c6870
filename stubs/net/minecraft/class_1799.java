// Stand-in for Minecraft's item stack (class_1799): one item.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(class_1802.field_8162);
    private final Item item;

    public class_1799(Item item) { this.item = item; }

    public Item item() { return item; }

    /**
     * Air only; Minecraft also counts zero stacks empty.
     */
    public boolean method_7960() { return item == class_1802.field_8162; }

    public boolean method_31574(Item item) { return this.item == item; }

    public boolean method_31573(class_3489.Tag tag) { return tag.items().contains(item); }

    /** How long this stack can be used by {@code user}, in ticks. */
    public int method_7935(class_1657 user) { return item.useTicks(); }
}
