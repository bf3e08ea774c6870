// Stand-in for Minecraft's block state (class_2680): a state of one block.
package net.minecraft;

public record class_2680(class_2248 block) {
}
