package main.walksy.lib.core.input;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Held state and conflicts of the {@link WLKeyMapping} options of every dependent mod. Key input
 * arrives through {@code WalksyLib.onKeyInput} before the public key event, so listeners already
 * see the current state.
 */
public final class KeyBinds {

    /** Codes of the keys held now, as {@link WLKeys#keyOf} resolves them. */
    private final Set<Integer> held = new HashSet<>();
    private final List<Mod> mods = new ArrayList<>();
    /** Every keybind option across the mods, in mod order; rebuilt lazily after {@link #invalidate()}. */
    private List<Option<WLKeyMapping>> index;

    /** Sets the mods whose keybind options are scanned. */
    public void bind(List<Mod> mods) {
        this.mods.clear();
        this.mods.addAll(mods);
        invalidate();
    }

    /** Drops the option index, so page lists opened or changed since are scanned again. */
    public void invalidate() {
        this.index = null;
    }

    /** Takes a key event vanilla accepted: the key code, the GLFW action and the scan code. */
    public void onKey(int key, int action, int scancode) {
        int code = WLKeys.keyOf(key, scancode).method_1444();
        if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) this.held.add(code);
        else if (action == GLFW.GLFW_RELEASE) this.held.remove(code);
    }

    /** Whether {@code mapping} is bound and its key is held. */
    public boolean isDown(WLKeyMapping mapping) {
        return mapping != null && !mapping.isUnbound() && this.held.contains(mapping.getKey().method_1444());
    }

    /** Forgets every held key, e.g. when a screen takes the keyboard. */
    public void releaseAll() {
        this.held.clear();
    }

    /**
     * The names of the other keybind options, across all mods, bound to the same key as
     * {@code mapping}; empty when it is unbound or nothing else shares its key. Called several times
     * per frame per row, so it only walks the cached index.
     */
    public List<String> conflictsFor(WLKeyMapping mapping) {
        if (mapping == null || mapping.isUnbound()) return List.of();
        class_3675.class_306 key = mapping.getKey();
        List<String> names = null;
        for (Option<WLKeyMapping> option : index()) {
            WLKeyMapping other = option.getValue();
            if (other == null || other == mapping || other.isUnbound()) continue;
            class_3675.class_306 otherKey = other.getKey();
            if (otherKey == key || otherKey.method_1444() == key.method_1444()) {
                if (names == null) names = new ArrayList<>(2);
                if (!names.contains(option.getName())) names.add(option.getName());
            }
        }
        return names == null ? List.of() : names;
    }

    @SuppressWarnings("unchecked")
    private List<Option<WLKeyMapping>> index() {
        if (this.index == null) {
            List<Option<WLKeyMapping>> found = new ArrayList<>();
            for (Mod mod : this.mods)
                for (OptionGroup group : mod.getGroups())
                    for (Option<?> option : group.getOptions())
                        option.allNested().filter(o -> o.getType() == WLKeyMapping.class)
                                .forEach(o -> found.add((Option<WLKeyMapping>) o));
            this.index = found;
        }
        return this.index;
    }
}
