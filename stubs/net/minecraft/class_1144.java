// Stand-in for Minecraft's sound manager (class_1144): nothing is played.
package net.minecraft;

public final class class_1144 {
}
