// Stand-in for Minecraft's buffer source (class_4597): handed to the GUI renderers; nothing here draws through it.
package net.minecraft;

public interface class_4597 {
    class class_4598 implements class_4597 {
    }
}
