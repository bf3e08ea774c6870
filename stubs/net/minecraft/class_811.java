// Stand-in for Minecraft's item display context (class_811).
package net.minecraft;

public enum class_811 {
    /** Drawn in a GUI slot. */
    field_4317
}
