// Stand-in for Minecraft's sprite material (class_4730): an atlas id and a sprite id in it.
package net.minecraft;

public record class_4730(class_2960 atlas, class_2960 texture) {
}
