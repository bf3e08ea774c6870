// Stand-in for Minecraft's baked model part (class_10889): one piece of baked geometry.
package net.minecraft;

public record class_10889(String name) {
}
