package main.walksy.lib.core.input;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLKeys;

import org.lwjgl.glfw.GLFW;

/**
 * Held state and conflicts of the {@link WLKeyMapping} options of every dependent mod. Key input
 * arrives through {@code WalksyLib.onKeyInput} before the public key event, so listeners already
 * see the current state.
 */
public final class KeyBinds {

    /** Codes of the keys held now, as {@link WLKeys#keyOf} resolves them. */
    private final Set<Integer> held = new HashSet<>();
    /**
     * Empty until bind is called, so the index and every conflict list start empty.
     */
    private List<Mod> mods = List.of();
    /** Every keybind option across the mods, in mod order; rebuilt lazily after {@link #invalidate()}. */
    private List<Option<WLKeyMapping>> index;

    /** Sets the mods whose keybind options are scanned. */
    public void bind(List<Mod> mods) {
        this.mods = mods;
        invalidate();
    }

    /** Drops the option index, so page lists opened or changed since are scanned again. */
    public void invalidate() {
        this.index = null;
    }

    /** Takes a key event vanilla accepted: the key code, the GLFW action and the scan code. */
    public void onKey(int key, int action, int scancode) {
        // Key code and scan code are resolved together, so a key reaches the same code whichever
        // of the two identifies it.
        int code = WLKeys.keyOf(key, scancode).method_1444();
        // A repeat keeps the key held; other actions leave the set unchanged.
        if (action == GLFW.GLFW_PRESS || action == GLFW.GLFW_REPEAT) this.held.add(code);
        else if (action == GLFW.GLFW_RELEASE) this.held.remove(code);
    }

    /** Whether {@code mapping} is bound and its key is held. */
    public boolean isDown(WLKeyMapping mapping) {
        return !mapping.isUnbound() && this.held.contains(mapping.keyCode());
    }

    /** Forgets every held key, e.g. when the client leaves a server. */
    public void releaseAll() {
        this.held.clear();
    }

    /**
     * The names of the other keybind options, across all mods, bound to the same key as
     * {@code mapping}; empty when it is unbound or nothing else shares its key. Called several times
     * per frame per row, so it only walks the cached index.
     */
    public List<String> conflictsFor(WLKeyMapping mapping) {
        if (mapping.isUnbound()) return List.of();
        // The mapping itself is excluded by identity, not by key. Names are deduplicated, so two
        // options that share a name show once.
        return index().stream().filter(o -> o.getValue() != mapping && o.getValue().keyCode() == mapping.keyCode())
                .map(Option::getName).distinct().toList();
    }

    /**
     * The cast relies on getType() reporting the option's value class.
     */
    @SuppressWarnings("unchecked")
    private List<Option<WLKeyMapping>> index() {
        // Built once and kept until invalidate(), so options added or changed since stay unseen
        // until then.
        if (this.index == null) {
            this.index = this.mods.stream().flatMap(mod -> mod.allOptions().stream())
                    .filter(o -> o.getType() == WLKeyMapping.class).map(o -> (Option<WLKeyMapping>) o).toList();
        }
        return this.index;
    }
}
