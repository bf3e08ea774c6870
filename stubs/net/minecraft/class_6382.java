// Stand-in for Minecraft's narration output (class_6382): widgets may add narration text to it.
package net.minecraft;

public interface class_6382 {
    void add(String text);
}
