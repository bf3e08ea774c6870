package main.walksy.lib.api.config.value;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2561;
import net.minecraft.class_3675;

/**
 * Mutable key binding value: a default key and the key it is bound to now. {@link #isDown()} tells
 * whether the bound key is held, from the library's key binds. Equality covers both keys.
 */
public final class WLKeyMapping implements CopyableValue<WLKeyMapping> {

    /**
     * Never changes, and equality includes it, so mappings with different defaults never compare
     * equal.
     */
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;

    public WLKeyMapping(class_3675.class_306 defaultKey) {
        this.defaultKey = defaultKey;
        // Starts bound to its default key.
        this.boundKey = defaultKey;
    }

    /** A mapping whose default is the keyboard key with this GLFW key code (-1: unbound). */
    public static WLKeyMapping ofKey(int keyCode) {
        return new WLKeyMapping(keyForCode(keyCode));
    }

    /** The keyboard key for a GLFW key code, or the unknown key for a negative code. */
    public static class_3675.class_306 keyForCode(int keyCode) {
        return keyCode < 0 ? class_3675.field_16237 : WLKeys.keyboardKey(keyCode);
    }

    /** The bound key's code, as key input reports it. */
    public int keyCode() {
        return boundKey.method_1444();
    }

    public boolean isUnbound() {
        // Compares key codes, so any key with the unknown key's code counts as unbound.
        return keyCode() == class_3675.field_16237.method_1444();
    }

    /** Binds the mapping to a new key; the unknown key clears the binding. */
    public void rebind(class_3675.class_306 key) {
        this.boundKey = key;
    }

    /** Whether the bound key is held, as the library's key binds track it. */
    public boolean isDown() {
        return WalksyLib.getInstance().getKeyBinds().isDown(this);
    }

    public class_2561 displayKeyMessage() {
        return class_2561.method_43470(toString());
    }

    @Override
    public WLKeyMapping copy() {
        WLKeyMapping copy = new WLKeyMapping(defaultKey);
        // Copies the current binding as well, not only the default.
        copy.boundKey = boundKey;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Compares key codes rather than key objects, the same values hashCode uses.
        return o instanceof WLKeyMapping m && m.keyCode() == keyCode() && m.defaultKey.method_1444() == defaultKey.method_1444();
    }

    @Override
    public int hashCode() {
        // E.g. bound 65 and default 66 give 31 * 65 + 66 = 2081.
        return 31 * keyCode() + defaultKey.method_1444();
    }

    /** The bound key's printable character, else its key code; shown in the row and logged. */
    @Override
    public String toString() {
        int code = keyCode();
        // Codes 33 to 96 print as their character, e.g. 65 gives "A"; 32 and codes from 97 up show
        // as "Key n".
        return isUnbound() ? "Unbound" : code > 32 && code < 97 ? String.valueOf((char) code) : "Key " + code;
    }
}
