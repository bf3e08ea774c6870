// Stand-in for Minecraft's item (Item): an id and how long it can be used (0 for items with no use).
package net.minecraft;

public record Item(class_2960 id, int useTicks) {
}
