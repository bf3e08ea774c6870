// Stand-in for Fabric Loader's mod handle (ModContainer): a mod's metadata and its class-path root.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {

    ModMetadata getMetadata();

    /** The file at {@code file} (a '/'-separated path) under the mod's root, if it exists. */
    Optional<Path> findPath(String file);
}
