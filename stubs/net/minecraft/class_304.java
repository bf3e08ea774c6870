// Stand-in for Minecraft's key mapping (class_304): a named binding with a category and its bound key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** Every registered mapping (the controls list); Fabric API's KeyBindingHelper adds to it. */
    private static final List<class_304> ALL = new ArrayList<>();

    public final String name;
    public final class_11900 category;
    public class_3675.class_306 boundKey;

    /**
     * Unlike Minecraft's, this constructor does not register the mapping in the list.
     */
    public class_304(String name, class_3675.class_307 type, int key, class_11900 category) {
        this.name = name;
        this.boundKey = type.method_1447(key);
        this.category = category;
    }

    public static List<class_304> all() { return ALL; }

    /** A key mapping category, identified by its id. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }

        /** The display name: the category's translation key as literal text. */
        public class_2561 method_74697() { return class_2561.method_43470("key.category." + id.method_12836() + "." + id.method_12832()); }
    }
}
