// Stand-in for Minecraft's missing sprite (class_1047): the id of the placeholder sprite.
package net.minecraft;

public final class class_1047 {
    private static final class_2960 MISSING = class_2960.method_60655("minecraft", "missingno");

    private class_1047() {
    }

    /** The missing sprite's id. */
    public static class_2960 method_4539() {
        return MISSING;
    }
}
