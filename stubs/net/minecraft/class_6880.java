// Stand-in for Minecraft's registry holder (class_6880): a direct holder of one value, equal by value.
package net.minecraft;

public record class_6880<T>(T comp_349) {
}
