package main.walksy.lib.core.hud;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;

/**
 * Every HUD space of every dependent mod, and the in-game drawing of their elements.
 */
public final class HudSpaces {

    private final List<HudSpace> spaces = new ArrayList<>();
    /** Each mod's default space, named after it; created on first use. */
    private final Map<Mod, HudSpace> defaults = new IdentityHashMap<>();

    /**
     * Binds every option of {@code mods} that has a HUD element or a HUD space: options with an
     * element and no space go to their mod's default space, and every space is owned by the mod
     * of the first option that names it. Safe to call again.
     */
    public void bindAll(List<Mod> mods) {
        // Options are taken in allOptions order, so a space's option order and the order of the
        // spaces list follow the mods list.
        for (Mod mod : mods) mod.allOptions().forEach(option -> bind(mod, option));
    }

    private void bind(Mod mod, Option<?> option) {
        // Once bound to the default space the option has a space, so a later call skips this
        // branch and reuses it.
        if (option.getHudElement() != null && option.getHudSpace() == null) {
            option.bindHudSpace(defaults.computeIfAbsent(mod, m -> new HudSpace(m.getDisplayName())));
        }
        HudSpace space = option.getHudSpace();
        if (space == null) return;
        space.bind(mod);
        // The list keeps first-bound order, which is the drawing order, and repeated calls do not
        // add a space twice.
        if (!spaces.contains(space)) spaces.add(space);
        space.add(option);
    }

    /**
     * Draws every element that is on at its saved position. Nothing is drawn while the HUD is
     * hidden, and a space open in the HUD editor is left to the editor.
     */
    public void renderAll(WLGraphics2D graphics) {
        if (graphics.context().hudHidden()) return;
        // The editor draws the space it is editing itself; drawing it here as well would show it
        // twice.
        HudSpace editing = WLClient.screen() instanceof HudEditScreen editor ? editor.space() : null;
        float w = graphics.context().guiWidth(), h = graphics.context().guiHeight();
        for (HudSpace space : spaces) {
            if (space == editing) continue;
            for (Option<?> option : space.getOptions()) {
                if (!HudSpace.isOn(option)) continue;
                float[] p = space.position(option, w, h);
                option.getHudElement().render(graphics, p[0], p[1]);
            }
        }
    }
}
