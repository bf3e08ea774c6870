/*
 * Registers key bindings through Fabric's KeyBindingHelper and maps raw input codes to
 * class_3675.class_306 keys. A category given as a plain string becomes a class_304.class_11900 on
 * first use and is cached in two static maps. One maps the sanitized name to the category, the
 * other maps the category back to the caller's original text, so every binding registered under
 * the same sanitized name shares one category object.
 */
package main.walksy.lib.core.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/** Client key binding registration shared by overlays and mods. */
public final class WLKeys {
    /**
     * Keyed by the sanitized name, so "My Mod" and "my_mod" both sanitize to "my_mod" and share
     * one entry.
     */
    private static final Map<String, class_304.class_11900> CATEGORIES = new HashMap<>();
    /**
     * Holds the unsanitized name that first created each category, and categoryName gets null from
     * HashMap.get for categories not made here.
     */
    private static final Map<class_304.class_11900, String> CATEGORY_NAMES = new HashMap<>();

    private WLKeys() {
    }

    /**
     * The binding uses the field_1668 input type for defaultKey, and its category comes from
     * categoryFor, so repeated category strings reuse one object.
     */
    public static class_304 register(String name, int defaultKey, String category) {
        return KeyBindingHelper.registerKeyBinding(new class_304(
                name,
                class_3675.class_307.field_1668,
                defaultKey,
                categoryFor(category)));
    }

    public static class_3675.class_306 boundKey(class_304 mapping) {
        return KeyBindingHelper.getBoundKeyOf(mapping);
    }

    public static class_3675.class_306 keyboardKey(int code) {
        return class_3675.class_307.field_1668.method_1447(code);
    }

    /**
     * The {@link class_3675.class_306} for an input: looked up by key code, or by scan code when the
     * key code is the unknown key.
     */
    public static class_3675.class_306 keyOf(int code, int scancode) {
        return code == class_3675.field_16237.method_1444()
                ? class_3675.class_307.field_1671.method_1447(scancode)
                : class_3675.class_307.field_1668.method_1447(code);
    }

    public static boolean isKeyDown(int key) {
        return class_3675.method_15987(class_310.method_1551().method_22683(), key);
    }

    public static String categoryName(class_304.class_11900 category) {
        return CATEGORY_NAMES.get(category);
    }

    private static class_304.class_11900 categoryFor(String name) {
        // Lowercases the name and replaces each character outside a-z, 0-9, dot, underscore and
        // hyphen, so "Tools & HUD" becomes "tools___hud", which becomes the path under the
        // walksylib namespace. A null name fails here.
        String sanitized = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
        return CATEGORIES.computeIfAbsent(sanitized, path -> {
            class_304.class_11900 category = class_304.class_11900.method_74698(
                    class_2960.method_60655("walksylib", path));
            CATEGORY_NAMES.put(category, name);
            return category;
        });
    }
}
