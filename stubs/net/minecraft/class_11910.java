// Stand-in for Minecraft's mouse button input (class_11910): button (0 = primary) and GLFW modifier bits.
package net.minecraft;

public record class_11910(int comp_4801, int comp_4797) {
}
