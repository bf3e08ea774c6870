// Stand-in for Fabric Loader's mod container and metadata (ModContainerImpl / LoaderModMetadata): one parsed fabric.mod.json.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ContactInformation;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** A mod found on the class path: its root and what its {@code fabric.mod.json} declares. */
final class LoadedMod implements ModContainer, ModMetadata, ContactInformation {
    private final Path root;
    private final String id, name, description, version;
    /** Icon paths by size; a plain string icon is stored under size 0 and fits every request. */
    private final TreeMap<Integer, String> icons = new TreeMap<>();
    private final Map<String, String> contact = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private final List<String> mixinConfigs = new ArrayList<>();

    private LoadedMod(Path root, JsonObject json) {
        this.root = root;
        this.id = json.get("id").getAsString();
        this.name = json.has("name") ? json.get("name").getAsString() : this.id;
        this.description = json.has("description") ? json.get("description").getAsString() : "";
        this.version = json.has("version") ? json.get("version").getAsString() : "0";
        JsonElement icon = json.get("icon");
        if (icon != null && icon.isJsonPrimitive()) {
            this.icons.put(0, icon.getAsString());
        } else if (icon != null) {
            icon.getAsJsonObject().entrySet().forEach(e -> this.icons.put(Integer.parseInt(e.getKey()), e.getValue().getAsString()));
        }
        if (json.has("contact")) {
            json.getAsJsonObject("contact").entrySet().forEach(e -> this.contact.put(e.getKey(), e.getValue().getAsString()));
        }
        if (json.has("entrypoints")) {
            json.getAsJsonObject("entrypoints").entrySet().forEach(e -> {
                List<String> classes = new ArrayList<>();
                // An entry is a class name or an object carrying one under "value".
                e.getValue().getAsJsonArray().forEach(v -> classes.add(v.isJsonObject()
                        ? v.getAsJsonObject().get("value").getAsString() : v.getAsString()));
                this.entrypoints.put(e.getKey(), classes);
            });
        }
        if (json.has("mixins")) {
            json.getAsJsonArray("mixins").forEach(m -> this.mixinConfigs.add(m.isJsonObject()
                    ? m.getAsJsonObject().get("config").getAsString() : m.getAsString()));
        }
    }

    static LoadedMod read(Path root, Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new LoadedMod(root, JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    List<String> entrypoints(String key) {
        return this.entrypoints.getOrDefault(key, List.of());
    }

    List<String> mixinConfigs() {
        return this.mixinConfigs;
    }

    @Override
    public ModMetadata getMetadata() {
        return this;
    }

    @Override
    public List<Path> getRootPaths() {
        return List.of(this.root);
    }

    @Override
    public Optional<Path> findPath(String file) {
        Path path = this.root.resolve(file.startsWith("/") ? file.substring(1) : file);
        return Files.exists(path) ? Optional.of(path) : Optional.empty();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Version getVersion() {
        return () -> this.version;
    }

    /** The smallest declared icon at least {@code size} wide, else the largest one. */
    @Override
    public Optional<String> getIconPath(int size) {
        if (this.icons.isEmpty()) return Optional.empty();
        Map.Entry<Integer, String> fit = this.icons.ceilingEntry(size);
        return Optional.of((fit != null ? fit : this.icons.lastEntry()).getValue());
    }

    @Override
    public ContactInformation getContact() {
        return this;
    }

    @Override
    public Optional<String> get(String key) {
        return Optional.ofNullable(this.contact.get(key));
    }

    @Override
    public Map<String, String> asMap() {
        return Map.copyOf(this.contact);
    }

    @Override
    public String toString() {
        return this.id + " " + this.version + " (" + this.root + ")";
    }
}
