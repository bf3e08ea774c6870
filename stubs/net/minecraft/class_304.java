// Stand-in for Minecraft's key mapping (class_304): a named binding with a category, its bound key and held state.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** Every registered mapping (the controls list); Fabric API's KeyBindingHelper adds to it. */
    private static final List<class_304> ALL = new ArrayList<>();

    public final String name;
    public final class_3675.class_306 defaultKey;
    public final class_11900 category;
    public class_3675.class_306 boundKey;
    public boolean pressed;
    public int clicks;

    public class_304(String name, class_3675.class_307 type, int key, class_11900 category) {
        this.name = name;
        this.defaultKey = type.method_1447(key);
        this.boundKey = this.defaultKey;
        this.category = category;
    }

    public static List<class_304> all() { return ALL; }

    /** Presses or releases every registered mapping bound to {@code key}. */
    public static void setKeyState(class_3675.class_306 key, boolean down) {
        for (class_304 mapping : ALL) {
            if (mapping.boundKey != key) continue;
            if (down && !mapping.pressed) mapping.clicks++;
            mapping.pressed = down;
        }
    }

    /** A key mapping category, identified by its id. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }

        /** The display name: the category's translation key as literal text. */
        public class_2561 method_74697() { return class_2561.method_43470("key.category." + id.method_12836() + "." + id.method_12832()); }
    }
}
