// Stand-in for Minecraft's action result (class_1269): whether a callback let an action go on.
package net.minecraft;

/**
 * Pass only; Minecraft also has success and fail.
 */
public enum class_1269 {
    /** Pass: not handled, the action goes on. */
    field_5811
}
