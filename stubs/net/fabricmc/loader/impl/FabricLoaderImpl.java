// Stand-in for Fabric Loader's loader implementation (FabricLoaderImpl): mod discovery on the class path and entrypoint instancing.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

/** Mods are the {@code fabric.mod.json} files in the class path's folders, one per folder; empty until {@link Knot#boot}. */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, LoadedMod> mods = new LinkedHashMap<>();
    /** Entrypoint instances by class name, so a class declared under two keys is made once. */
    private final Map<String, Object> instances = new HashMap<>();
    private Path configDir;

    private FabricLoaderImpl() {
    }

    /** Finds every mod on the class path of {@code loader} and sets the config folder under {@code gameDir}. */
    void discover(ClassLoader loader, Path gameDir) throws IOException, URISyntaxException {
        this.configDir = Files.createDirectories(gameDir.resolve("config"));
        // Declared dependencies are never checked here, unlike Fabric Loader, which refuses to
        // start when one is missing.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            LoadedMod mod = LoadedMod.read(Path.of(url.toURI()).getParent());
            this.mods.putIfAbsent(mod.getId(), mod);
        }
    }

    Collection<LoadedMod> mods() {
        return this.mods.values();
    }

    @Override
    public boolean isModLoaded(String id) {
        return this.mods.containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(this.mods.get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(this.mods.values());
    }

    @Override
    public Path getConfigDir() {
        return this.configDir;
    }

    @Override
    public synchronized <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (LoadedMod mod : this.mods.values()) {
            for (String className : mod.entrypoints(key)) {
                T entrypoint = type.cast(this.instances.computeIfAbsent(className, this::instantiate));
                out.add(new EntrypointContainer<>() {
                    @Override
                    public T getEntrypoint() {
                        return entrypoint;
                    }

                    @Override
                    public ModContainer getProvider() {
                        return mod;
                    }
                });
            }
        }
        return out;
    }

    private Object instantiate(String className) {
        try {
            // Needs a no-argument constructor; a "Class::member" value fails here, though Fabric
            // Loader's default adapter accepts it.
            return Class.forName(className, true, FabricLoaderImpl.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
