// Stand-in for Minecraft's network side (class_2598): clientbound or serverbound.
package net.minecraft;

public enum class_2598 {
    /** Clientbound: packets the client receives. */
    field_11942,
    SERVERBOUND
}
