// Stand-in for Fabric Loader's loader facade (FabricLoader): the mods found on the class path and their entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/** The loader as mods see it. {@link net.fabricmc.loader.impl.Knot#boot} fills it. */
public interface FabricLoader {

    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    /** Every loaded mod, in class-path order. */
    Collection<ModContainer> getAllMods();

    /** {@code <gameDir>/config}, created on boot. */
    Path getConfigDir();

    /** One container per entrypoint class declared under {@code key}, in mod order; instances are shared across keys. */
    <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type);
}
