// Stand-in for Minecraft's packet (class_2596): handled by calling the matching handler on its listener.
package net.minecraft;

public interface class_2596<T extends class_2547> {
    void method_65081(T listener);
}
