package main.walksy.lib.api.config.value;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2561;
import net.minecraft.class_3675;

/**
 * Mutable key binding value: a default key and the key it is bound to now. {@link #isDown()} tells
 * whether the bound key is held, from the library's key binds or a flag set through {@link #setDown}.
 * Equality covers both keys, not the held state.
 */
public final class WLKeyMapping implements CopyableValue<WLKeyMapping> {

    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;
    private transient boolean down;

    public WLKeyMapping(class_3675.class_306 defaultKey) {
        this.defaultKey = defaultKey == null ? class_3675.field_16237 : defaultKey;
        this.boundKey = this.defaultKey;
    }

    /** A mapping whose default is the keyboard key with this GLFW key code (-1: unbound). */
    public static WLKeyMapping ofKey(int keyCode) {
        return new WLKeyMapping(keyForCode(keyCode));
    }

    /** The keyboard key for a GLFW key code, or the unknown key for a negative code. */
    public static class_3675.class_306 keyForCode(int keyCode) {
        return keyCode < 0 || keyCode == class_3675.field_16237.method_1444() ? class_3675.field_16237 : WLKeys.keyboardKey(keyCode);
    }

    public class_3675.class_306 getDefaultKey() {
        return defaultKey;
    }

    /** The key the mapping is bound to now (the unknown key when unbound). */
    public class_3675.class_306 getKey() {
        return boundKey;
    }

    /** The bound key's code, as key input reports it. */
    public int keyCode() {
        return boundKey.method_1444();
    }

    public boolean isUnbound() {
        return keyCode() == class_3675.field_16237.method_1444();
    }

    /** Binds the mapping to a new key; the unknown key (or null) clears the binding. */
    public void rebind(class_3675.class_306 key) {
        this.boundKey = key == null ? class_3675.field_16237 : key;
        this.down = false;
    }

    public void resetToDefault() {
        rebind(defaultKey);
    }

    /** Whether the bound key is held: set through {@link #setDown} or tracked by the key binds. */
    public boolean isDown() {
        if (isUnbound()) return false;
        WalksyLib lib = WalksyLib.getInstance();
        return down || (lib != null && lib.getKeyBinds() != null && lib.getKeyBinds().isDown(this));
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public class_2561 displayKeyMessage() {
        return class_2561.method_43470(keyName(keyCode()));
    }

    /** Display text for a GLFW key code: the printable character, or the key's name. */
    public static String keyName(int code) {
        if (code < 0) return "Unbound";
        if (code >= 33 && code <= 96) return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        if (code >= 320 && code <= 329) return "Keypad " + (code - 320);
        return switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 260 -> "Insert";
            case 261 -> "Delete";
            case 262 -> "Right";
            case 263 -> "Left";
            case 264 -> "Down";
            case 265 -> "Up";
            case 266 -> "Page Up";
            case 267 -> "Page Down";
            case 268 -> "Home";
            case 269 -> "End";
            case 280 -> "Caps Lock";
            case 281 -> "Scroll Lock";
            case 282 -> "Num Lock";
            case 283 -> "Print Screen";
            case 284 -> "Pause";
            case 330 -> "Keypad .";
            case 331 -> "Keypad /";
            case 332 -> "Keypad *";
            case 333 -> "Keypad -";
            case 334 -> "Keypad +";
            case 335 -> "Keypad Enter";
            case 336 -> "Keypad =";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            case 343 -> "Left Super";
            case 344 -> "Right Shift";
            case 345 -> "Right Control";
            case 346 -> "Right Alt";
            case 347 -> "Right Super";
            case 348 -> "Menu";
            default -> "Key " + code;
        };
    }

    @Override
    public WLKeyMapping copy() {
        WLKeyMapping copy = new WLKeyMapping(defaultKey);
        copy.boundKey = boundKey;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WLKeyMapping m && m.keyCode() == keyCode() && m.defaultKey.method_1444() == defaultKey.method_1444();
    }

    @Override
    public int hashCode() {
        return 31 * keyCode() + defaultKey.method_1444();
    }

    @Override
    public String toString() {
        return keyName(keyCode());
    }
}
