package main.walksy.lib.core.hud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.WLGraphics2D;

/**
 * Every HUD space of every dependent mod, and the in-game drawing of their elements.
 */
public final class HudSpaces {

    private final List<HudSpace> spaces = new ArrayList<>();
    private final Map<Mod, HudSpace> defaults = new IdentityHashMap<>();
    /** Elements that threw once; they are skipped from then on so the log is not flooded. */
    private final Set<HudElement> failed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** The default space of {@code mod}, named after it; created on first use. */
    public HudSpace spaceFor(Mod mod) {
        return defaults.computeIfAbsent(mod, m -> register(new HudSpace(m.getDisplayName()), m));
    }

    /**
     * Binds every option of {@code mods} that has a HUD element or a HUD space: options with an
     * element and no space go to their mod's default space, and every space is owned by the mod
     * of the first option that names it. Safe to call again.
     */
    public void bindAll(List<Mod> mods) {
        for (Mod mod : mods) {
            for (OptionGroup group : mod.getGroups()) {
                for (Option<?> top : group.getOptions()) {
                    top.allNested().forEach(option -> bind(mod, option));
                }
            }
        }
    }

    private void bind(Mod mod, Option<?> option) {
        if (option.getHudElement() != null && option.getHudSpace() == null) option.bindHudSpace(spaceFor(mod));
        HudSpace space = option.getHudSpace();
        if (space == null) return;
        register(space, mod);
        space.add(option);
    }

    private HudSpace register(HudSpace space, Mod mod) {
        space.bind(mod);
        if (!spaces.contains(space)) spaces.add(space);
        return space;
    }

    /** All known spaces, in the order they were bound. */
    public List<HudSpace> all() {
        return Collections.unmodifiableList(spaces);
    }

    /**
     * Draws every element that is on at its saved position. Nothing is drawn while the HUD is
     * hidden, and a space open in the HUD editor is left to the editor.
     */
    public void renderAll(WLGraphics2D graphics) {
        if (graphics.context().hudHidden()) return;
        HudSpace editing = WLClient.screen() instanceof HudEditScreen editor ? editor.space() : null;
        float w = graphics.context().guiWidth(), h = graphics.context().guiHeight();
        for (HudSpace space : spaces) {
            if (space == editing) continue;
            for (Option<?> option : space.getOptions()) {
                HudElement element = option.getHudElement();
                if (!HudSpace.isOn(option) || failed.contains(element)) continue;
                float[] p = space.position(option, w, h);
                draw(graphics, option, element, p[0], p[1]);
            }
        }
    }

    /** Draws one element; one that throws is logged once and skipped afterwards. */
    void draw(WLGraphics2D graphics, Option<?> option, HudElement element, float x, float y) {
        try {
            element.render(graphics, x, y);
        } catch (RuntimeException e) {
            failed.add(element);
            WalksyLib.getLogger().err("HUD element '" + option.getHudName() + "' failed to draw: " + e);
        }
    }
}
