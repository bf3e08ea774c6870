// Stand-in for Fabric API's key binding registry (KeyBindingHelper): adds mods' key mappings to the game's list.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/** Registers key mappings so they show in the controls list and receive key presses. */
public final class KeyBindingHelper {

    private KeyBindingHelper() {
    }

    /** Adds {@code mapping} to the game's list of mappings and returns it. */
    public static class_304 registerKeyBinding(class_304 mapping) {
        if (class_304.all().contains(mapping)) throw new IllegalArgumentException("Key mapping registered twice: " + mapping.name);
        class_304.all().add(mapping);
        return mapping;
    }

    /** The key {@code mapping} is bound to now (its default until rebound). */
    public static class_3675.class_306 getBoundKeyOf(class_304 mapping) {
        return mapping.boundKey;
    }
}
