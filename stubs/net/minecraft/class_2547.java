// Stand-in for Minecraft's packet listener (class_2547): it handles packets from one side.
package net.minecraft;

public interface class_2547 {
    class_2598 method_52895();
}
