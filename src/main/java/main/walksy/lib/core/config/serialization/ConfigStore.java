package main.walksy.lib.core.config.serialization;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
 * {@code "__extra"}. Runnable, Preview and ModLinks values have no stored form.
 */
public final class ConfigStore {

    public static final String EXTRA_KEY = "__extra";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private ConfigStore() {
    }

    public static Path fileOf(Mod mod, Path configDir) {
        return configDir.resolve(mod.getId() + ".json");
    }

    /**
     * Reads the mod's file, if any, and sets every stored value through {@link Option#setValue} with
     * change logging suppressed. A value that can't be read is reported and left as it is.
     */
    public static void load(Mod mod, Path configDir) {
        Path file = fileOf(mod, configDir);
        if (!Files.isRegularFile(file)) return;
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            WalksyLib.getLogger().err("Could not read " + file + ": " + e);
            return;
        }
        WalksyLib.getInstance().getOptionChangeLogger().suppress(() -> {
            for (OptionGroup group : mod.getGroups()) {
                for (Option<?> option : group.getOptions()) load(mod, option, option.getSaveKey(), json);
            }
        });
        JsonObject extra = mod.getExtraData();
        for (String key : new ArrayList<>(extra.keySet())) extra.remove(key);
        if (json.get(EXTRA_KEY) instanceof JsonObject stored) {
            for (Map.Entry<String, JsonElement> e : stored.entrySet()) extra.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** Writes every stored value of the mod (and its extra data) to its file, replacing it. */
    public static void save(Mod mod, Path configDir) {
        JsonObject json = new JsonObject();
        for (OptionGroup group : mod.getGroups()) {
            for (Option<?> option : group.getOptions()) save(option, option.getSaveKey(), json);
        }
        json.add(EXTRA_KEY, mod.getExtraData().deepCopy());
        Path file = fileOf(mod, configDir);
        try {
            Files.createDirectories(configDir);
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(json), StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            WalksyLib.getLogger().err("Could not save " + file + ": " + e);
        }
    }

    private static void load(Mod mod, Option<?> option, String key, JsonObject json) {
        JsonElement stored = json.get(key);
        if (stored != null && !stored.isJsonNull() && option.canReset() && isStored(option)) {
            try {
                Object value = decode(option, stored);
                if (value != null) option.setValue(value);
            } catch (RuntimeException e) {
                WalksyLib.getLogger().err("Could not load '" + key + "' of " + mod.getId() + ": " + e);
            }
        }
        // The pages are read after the value, so a page list has already built its loaded pages.
        Map<String, List<Option<?>>> pages = option.getPages();
        if (pages == null) return;
        for (Map.Entry<String, List<Option<?>>> page : pages.entrySet()) {
            for (Option<?> nested : page.getValue()) load(mod, nested, pageKey(key, page.getKey(), nested), json);
        }
    }

    private static void save(Option<?> option, String key, JsonObject json) {
        if (option.canReset() && isStored(option)) {
            JsonElement value = encode(option.getValue());
            if (value != null) json.add(key, value);
        }
        Map<String, List<Option<?>>> pages = option.getPages();
        if (pages == null) return;
        for (Map.Entry<String, List<Option<?>>> page : pages.entrySet()) {
            for (Option<?> nested : page.getValue()) save(nested, pageKey(key, page.getKey(), nested), json);
        }
    }

    private static String pageKey(String parentKey, String pageId, Option<?> nested) {
        return parentKey + "/" + pageId + "/" + nested.getSaveKey();
    }

    private static boolean isStored(Option<?> option) {
        Class<?> type = option.getType();
        return !Runnable.class.isAssignableFrom(type) && !Preview.class.isAssignableFrom(type)
                && !ModLinks.class.isAssignableFrom(type);
    }

    private static JsonElement encode(Object value) {
        if (value == null) return null;
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof String s) return new JsonPrimitive(s);
        if (value instanceof Enum<?> e) return new JsonPrimitive(e.name());
        if (value instanceof WLKeyMapping m) return new JsonPrimitive(m.keyCode());
        if (value instanceof List<?> list) {
            JsonArray array = new JsonArray();
            for (Object entry : list) if (entry instanceof String s) array.add(s);
            return array;
        }
        return GSON.toJsonTree(value);
    }

    /** Reads a stored element as a value of the option's type, or null when there is nothing to set. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object decode(Option<?> option, JsonElement stored) {
        Class<?> type = option.getType();
        Object current = option.getValue();
        if (type == Boolean.class) return stored.getAsBoolean();
        if (type == String.class) return stored.getAsString();
        if (Number.class.isAssignableFrom(type)) {
            // The option's own class decides the boxing, so an Integer option gets an Integer back.
            Class<?> numberType = type == Number.class && current != null ? current.getClass() : type;
            if (numberType == Integer.class) return stored.getAsInt();
            if (numberType == Long.class) return stored.getAsLong();
            if (numberType == Float.class) return stored.getAsFloat();
            if (numberType == Short.class) return stored.getAsShort();
            if (numberType == Byte.class) return stored.getAsByte();
            return stored.getAsDouble();
        }
        Class<?> enumType = type.isEnum() ? type : current instanceof Enum<?> e ? e.getDeclaringClass() : null;
        if (enumType != null) return Enum.valueOf((Class) enumType, stored.getAsString());
        if (List.class.isAssignableFrom(type)) {
            List<String> list = new ArrayList<>();
            for (JsonElement entry : stored.getAsJsonArray()) list.add(entry.getAsString());
            return list;
        }
        if (type == WLKeyMapping.class) {
            Object base = current != null ? current : option.getDefaultValue();
            if (!(base instanceof WLKeyMapping mapping)) return null;
            WLKeyMapping loaded = mapping.copy();
            loaded.rebind(WLKeyMapping.keyForCode(stored.getAsInt()));
            return loaded;
        }
        return GSON.fromJson(stored, type);
    }
}
