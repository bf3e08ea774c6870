// Stand-in for Fabric Loader's mod container and metadata (ModContainerImpl / LoaderModMetadata): one parsed fabric.mod.json.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** A mod found on the class path: its root and what its {@code fabric.mod.json} declares. */
final class LoadedMod implements ModContainer, ModMetadata {
    private final Path root;
    private final JsonObject json;

    private LoadedMod(Path root, JsonObject json) {
        this.root = root;
        this.json = json;
    }

    static LoadedMod read(Path root) throws IOException {
        try (Reader in = Files.newBufferedReader(root.resolve("fabric.mod.json"), StandardCharsets.UTF_8)) {
            return new LoadedMod(root, JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** The class names declared under entrypoint {@code key}. */
    List<String> entrypoints(String key) {
        // Entries are read as plain strings only; Fabric Loader also accepts objects with an
        // adapter and a value, and those throw here.
        return strings(json.has("entrypoints") ? json.getAsJsonObject("entrypoints").getAsJsonArray(key) : null);
    }

    List<String> mixinConfigs() {
        return strings(json.getAsJsonArray("mixins"));
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private String string(String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public Optional<Path> findPath(String file) {
        Path path = this.root.resolve(file);
        return Files.exists(path) ? Optional.of(path) : Optional.empty();
    }

    @Override
    public String getId() {
        return string("id", null);
    }

    @Override
    public String getName() {
        return string("name", getId());
    }

    @Override
    public String getDescription() {
        return string("description", "");
    }

    @Override
    public Version getVersion() {
        return () -> string("version", "0");
    }

    @Override
    public Optional<String> getIconPath(int size) {
        // The size is ignored and the icon is read only as a string; Fabric Loader also takes an
        // object of icons keyed by size and picks one for the size asked.
        return Optional.ofNullable(string("icon", null));
    }
}
