// Stand-in for Minecraft's spawn reason (class_3730): why an entity was created.
package net.minecraft;

public enum class_3730 {
    field_52444
}
