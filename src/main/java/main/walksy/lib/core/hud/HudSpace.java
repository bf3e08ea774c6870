package main.walksy.lib.core.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.mods.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * A named group of HUD elements that the HUD editor moves together. Its elements come from the
 * options bound to it; a mod may create spaces and give them to option builders, and every
 * element without one lands in its mod's default space.
 *
 * <p>Positions are stored as fractions of the GUI size in the owning mod's extra data
 * ({@code "__hud" → space name → option save key → [x, y]}), so they are saved with the mod's
 * values and survive window resizes.
 */
public final class HudSpace {

    /**
     * Key in the mod's extra data under which all spaces keep their positions.
     */
    private static final String EXTRA_KEY = "__hud";
    /** Margin and gap of the default layout, which stacks elements down the left edge. */
    private static final float MARGIN = 4f;

    private final String name;
    private final List<Option<?>> options = new ArrayList<>();
    /**
     * Stays null until bind. Only the first owner counts.
     */
    private @Nullable Mod mod;
    /** Stands in for the mod's extra data while the space has no mod. */
    private final JsonObject unbound = new JsonObject();

    public HudSpace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The options in this space that carry a HUD element, in declaration order. */
    public List<Option<?>> getOptions() {
        return options;
    }

    /** The first mod bound keeps the space. */
    void bind(Mod owner) {
        // Later binds are ignored. Once bound, positions are read and written in the mod's data,
        // and the unbound object is no longer read.
        if (mod == null) mod = owner;
    }

    void add(Option<?> option) {
        // Options without an element and repeated options are never listed, so code iterating
        // options can rely on each having a HUD element.
        if (option.getHudElement() != null && !options.contains(option)) options.add(option);
    }

    /** Whether an option's element is shown: off only while the option holds {@code false}. */
    public static boolean isOn(Option<?> option) {
        // True or any non-Boolean value, including null, counts as on.
        return !Boolean.FALSE.equals(option.getValue());
    }

    /**
     * The top-left corner of {@code option}'s element in GUI units for a GUI of {@code guiW} ×
     * {@code guiH}: the saved spot, else its place in the default stack, kept on screen.
     */
    public float[] position(Option<?> option, float guiW, float guiH) {
        HudElement element = option.getHudElement();
        float x, y;
        // A stored pair holds fractions of the GUI size. Example: [0.25, 0.5] on a 480 × 270 GUI
        // gives (120, 135).
        JsonElement saved = store().get(option.getSaveKey());
        // Anything other than a two-element array falls back to the default stack.
        if (saved instanceof JsonArray a && a.size() == 2) {
            x = a.get(0).getAsFloat() * guiW;
            y = a.get(1).getAsFloat() * guiH;
        } else {
            x = MARGIN;
            y = MARGIN;
            // Example with MARGIN 4 and element heights 10 and 20: the first element sits at y =
            // 4, the second at 4 + 10 + 4 = 18, and the third at 18 + 20 + 4 = 42.
            for (Option<?> o : options) {
                if (o == option) break;
                y += o.getHudElement().height() + MARGIN;
            }
        }
        // An element larger than the GUI is pinned at 0.
        return new float[]{clamp(x, guiW - element.width()), clamp(y, guiH - element.height())};
    }

    /** Stores the given GUI-unit corners for a GUI of {@code guiW} × {@code guiH}. */
    public void savePositions(Map<Option<?>, float[]> corners, float guiW, float guiH) {
        JsonObject store = store();
        corners.forEach((option, p) -> {
            JsonArray a = new JsonArray();
            // Fractions of the GUI size. Example: x = 120 on a 480-wide GUI stores 0.25. guiW and
            // guiH must not be 0.
            a.add(p[0] / guiW);
            a.add(p[1] / guiH);
            store.add(option.getSaveKey(), a);
        });
    }

    /** This space's object inside the mod's extra data, created on first use. */
    private JsonObject store() {
        // Writes made before a mod is bound go only to the unbound object and are not carried
        // over.
        JsonObject root = mod == null ? unbound : mod.getExtraData();
        return child(child(root, EXTRA_KEY), name);
    }

    private static JsonObject child(JsonObject parent, String key) {
        // Any non-object under the key is replaced by an empty object.
        if (parent.get(key) instanceof JsonObject o) return o;
        JsonObject o = new JsonObject();
        parent.add(key, o);
        return o;
    }

    private static float clamp(float v, float max) {
        // The lower bound wins when max is negative, so the result is never below 0.
        return Math.max(0f, Math.min(v, Math.max(0f, max)));
    }
}
