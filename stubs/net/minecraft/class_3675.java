// Stand-in for Minecraft's input constants (class_3675): keys by type and code, and the held-key test.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    /** Whether {@code key} is held in {@code window}. */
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
        public class_306 method_1447(int code) { return keys.computeIfAbsent(code, class_306::new); }
    }

    /** A key: its code; one instance per type and code. */
    public static final class class_306 {
        private final int code;

        private class_306(int code) { this.code = code; }

        public int method_1444() { return code; }
    }
}
