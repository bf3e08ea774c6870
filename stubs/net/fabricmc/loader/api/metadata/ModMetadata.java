// Stand-in for Fabric Loader's mod metadata (ModMetadata): the fields read from fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import java.util.Optional;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {

    String getId();

    /** The declared name, or the id when none is declared. */
    String getName();

    /** The declared description, or an empty string. */
    String getDescription();

    Version getVersion();

    /** The icon path inside the mod's root. */
    Optional<String> getIconPath(int size);
}
