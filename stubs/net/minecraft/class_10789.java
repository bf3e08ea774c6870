// Stand-in for Minecraft's uniform kind (class_10789): the type of a pipeline's declared uniform.
package net.minecraft;

public enum class_10789 {
    field_60031
}
