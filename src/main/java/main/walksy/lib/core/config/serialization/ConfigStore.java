package main.walksy.lib.core.config.serialization;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.value.ModLinks;
import main.walksy.lib.api.config.value.Preview;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.mods.Mod;

/**
 * Saves and loads a mod's option values as one flat JSON object in {@code <configDir>/<modid>.json},
 * keyed by save key. Options on a page are keyed {@code <pageListKey>/<pageId>/<saveKey>}, so they
 * load after their page list has rebuilt its pages. The mod's extra data sits under
 * {@code "__extra"}. Runnable, Preview and ModLinks values have no stored form; key mappings are
 * stored as their key code, everything else in Gson's form.
 */
public final class ConfigStore {

    /**
     * Written after the options, so an option whose save key equals this key is overwritten on
     * save.
     */
    private static final String EXTRA_KEY = "__extra";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private ConfigStore() {
    }

    public static Path fileOf(Mod mod, Path configDir) {
        return configDir.resolve(mod.getId() + ".json");
    }

    /**
     * Reads the mod's file, if any, and sets every stored value through {@link Option#setValue} with
     * change logging suppressed.
     */
    public static void load(Mod mod, Path configDir) {
        Path file = fileOf(mod, configDir);
        // With no file, every value keeps its current value.
        if (!Files.isRegularFile(file)) return;
        JsonObject json;
        try {
            json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            WalksyLib.getLogger().err("Could not read " + file + ": " + e);
            return;
        }
        WalksyLib.getInstance().getOptionChangeLogger().suppress(() -> {
            for (OptionGroup group : mod.getGroups()) {
                for (Option<?> option : group.getOptions()) load(option, option.getSaveKey(), json);
            }
        });
        if (json.get(EXTRA_KEY) instanceof JsonObject stored) {
            // Stored entries are added onto the existing extra data; a key already present is
            // replaced.
            for (Map.Entry<String, JsonElement> e : stored.entrySet()) mod.getExtraData().add(e.getKey(), e.getValue());
        }
    }

    /** Writes every stored value of the mod (and its extra data) to its file, replacing it. */
    public static void save(Mod mod, Path configDir) {
        JsonObject json = new JsonObject();
        for (OptionGroup group : mod.getGroups()) {
            for (Option<?> option : group.getOptions()) save(option, option.getSaveKey(), json);
        }
        // A deep copy, so the written tree is detached from the live extra data.
        json.add(EXTRA_KEY, mod.getExtraData().deepCopy());
        Path file = fileOf(mod, configDir);
        try {
            Files.createDirectories(configDir);
            // Replaces the whole file, so keys of options no longer present are dropped.
            Files.writeString(file, GSON.toJson(json));
        } catch (IOException e) {
            WalksyLib.getLogger().err("Could not save " + file + ": " + e);
        }
    }

    private static void load(Option<?> option, String key, JsonObject json) {
        JsonElement stored = json.get(key);
        // A missing key keeps the current value; options with canReset() false or no stored form
        // are never set, and save skips them too.
        if (stored != null && option.canReset() && isStored(option)) option.setValue(decode(option, stored));
        // The pages are read after the value, so a page list has already built its loaded pages.
        forEachPage(option, key, (nested, nestedKey) -> load(nested, nestedKey, json));
    }

    private static void save(Option<?> option, String key, JsonObject json) {
        if (option.canReset() && isStored(option)) {
            Object value = option.getValue();
            // A key mapping is stored as a bare integer key code.
            json.add(key, value instanceof WLKeyMapping m ? new JsonPrimitive(m.keyCode()) : GSON.toJsonTree(value));
        }
        forEachPage(option, key, (nested, nestedKey) -> save(nested, nestedKey, json));
    }

    private static void forEachPage(Option<?> option, String key, BiConsumer<Option<?>, String> action) {
        Map<String, List<Option<?>>> pages = option.getPages();
        if (pages == null) return;
        for (Map.Entry<String, List<Option<?>>> page : pages.entrySet()) {
            // A page option's key nests under its list, e.g. list/pageA/enabled for save key
            // enabled on page pageA.
            for (Option<?> nested : page.getValue()) action.accept(nested, key + "/" + page.getKey() + "/" + nested.getSaveKey());
        }
    }

    private static boolean isStored(Option<?> option) {
        Class<?> type = option.getType();
        return !Runnable.class.isAssignableFrom(type) && !Preview.class.isAssignableFrom(type)
                && !ModLinks.class.isAssignableFrom(type);
    }

    /** Reads a stored element as a value of the option's type. */
    private static Object decode(Option<?> option, JsonElement stored) {
        // Every type but key mappings is read through Gson into the option's type.
        if (option.getType() != WLKeyMapping.class) return GSON.fromJson(stored, option.getType());
        // A copy of the current mapping is rebound, so everything but the key comes from the
        // current value.
        WLKeyMapping loaded = ((WLKeyMapping) option.getValue()).copy();
        loaded.rebind(WLKeyMapping.keyForCode(stored.getAsInt()));
        return loaded;
    }
}
