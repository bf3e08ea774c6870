// Stand-in for Minecraft's key input (class_11908): key code, scan code and GLFW modifier bits.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {
    public boolean method_74239() { return (comp_4797 & 1) != 0; }

    public boolean method_74240() { return (comp_4797 & 2) != 0; }
}
