// Stand-in for Minecraft's narration output (class_6382).
package net.minecraft;

public interface class_6382 {
}
