// Stand-in for Minecraft's character input (class_11905): a typed code point and GLFW modifier bits.
package net.minecraft;

public record class_11905(int comp_4793, int modifiers) {
}
