// Stand-in for Minecraft's input constants (class_3675): keys by type and code, and the held-key test.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    private class_3675() {}

    /** Whether {@code key} is held in {@code window} (tracked by the keyboard handler, no GLFW polling). */
    public static boolean method_15987(class_1041 window, int key) { return window.heldKeys.contains(key); }

    /** The key of an input: by key code, or by scan code when the key code is unknown. */
    public static class_306 method_15985(class_11908 input) {
        return input.comp_4795() == -1 ? class_307.field_1671.method_1447(input.comp_4796()) : class_307.field_1668.method_1447(input.comp_4795());
    }

    /** Key type: keyboard key code or scan code. */
    public enum class_307 {
        field_1668, field_1671;

        private final Map<Integer, class_306> keys = new ConcurrentHashMap<>();

        /** The one key of this type with {@code code}. */
        public class_306 method_1447(int code) { return keys.computeIfAbsent(code, c -> new class_306(this, c)); }
    }

    /** A key: its type and code; one instance per type and code. */
    public static final class class_306 {
        public final class_307 type;
        private final int code;

        private class_306(class_307 type, int code) { this.type = type; this.code = code; }

        public int method_1444() { return code; }

        @Override public String toString() { return type + ":" + code; }
    }
}
