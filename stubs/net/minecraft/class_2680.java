// Stand-in for Minecraft's block state (class_2680): a state of one block.
package net.minecraft;

public final class class_2680 {
}
