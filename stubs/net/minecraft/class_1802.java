// Stand-in for Minecraft's item constants (class_1802): the items the project and its host use.
package net.minecraft;

public final class class_1802 {
    public static final Item field_8162 = new Item(class_2960.method_60655("minecraft", "air"), 0);
    /** Shield: usable without end. */
    public static final Item field_8255 = new Item(class_2960.method_60655("minecraft", "shield"), 72000);
    public static final Item DIAMOND_AXE = new Item(class_2960.method_60655("minecraft", "diamond_axe"), 0);
}
