// Stand-in for Fabric API's key binding registry (KeyBindingHelper): adds mods' key mappings to the game's list.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 mapping) {
        // Adds without a duplicate check; Fabric API throws on an id already registered.
        class_304.all().add(mapping);
        return mapping;
    }

    /** The key {@code mapping} is bound to now. */
    public static class_3675.class_306 getBoundKeyOf(class_304 mapping) {
        return mapping.boundKey;
    }
}
