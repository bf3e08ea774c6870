// Stand-in for Fabric Loader's loader implementation (FabricLoaderImpl): mod discovery on the class path and entrypoint instancing.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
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

/**
 * The loader behind {@link FabricLoader#getInstance()}. Mods are the {@code fabric.mod.json} files the
 * class loader can see, one per class-path root; it stays empty until {@link Knot#boot} runs.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, LoadedMod> mods = new LinkedHashMap<>();
    /** Entrypoint instances by class name, so a class declared under two keys is made once. */
    private final Map<String, Object> instances = new HashMap<>();
    private Path configDir;

    private FabricLoaderImpl() {
    }

    /** Finds every mod on the class path of {@code loader} and sets the config folder under {@code gameDir}. */
    synchronized void discover(ClassLoader loader, Path gameDir) throws IOException {
        this.configDir = Files.createDirectories(gameDir.resolve("config"));
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            Path root = rootOf(url);
            LoadedMod mod = LoadedMod.read(root, root.resolve("fabric.mod.json"));
            LoadedMod clash = this.mods.putIfAbsent(mod.getMetadata().getId(), mod);
            if (clash != null && !clash.getRootPaths().equals(mod.getRootPaths())) {
                throw new IllegalStateException("Mod " + mod.getMetadata().getId() + " found twice: "
                        + clash.getRootPaths() + " and " + mod.getRootPaths());
            }
        }
    }

    /** The class-path root holding {@code url}: its folder, or the root of its jar. */
    private Path rootOf(URL url) throws IOException {
        try {
            if ("jar".equals(url.getProtocol())) {
                String spec = url.toString();
                Path jar = Path.of(URI.create(spec.substring(4, spec.indexOf("!/"))));
                // The jar's file system stays open for the process: icons are read from it later.
                return FileSystems.newFileSystem(jar).getPath("/");
            }
            return Path.of(url.toURI()).getParent();
        } catch (URISyntaxException e) {
            throw new IOException("Bad class-path entry " + url, e);
        }
    }

    List<LoadedMod> mods() {
        return List.copyOf(this.mods.values());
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
        if (this.configDir == null) throw new IllegalStateException("The loader has not booted");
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
            return Class.forName(className, true, FabricLoaderImpl.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
