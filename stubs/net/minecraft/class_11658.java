// Stand-in for Minecraft's level render states (class_11658): what the level renderer extracted; the stand-in level has none.
package net.minecraft;

public class class_11658 {
}
