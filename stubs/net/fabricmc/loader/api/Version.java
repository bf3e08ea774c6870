// Stand-in for Fabric Loader's mod version (Version): only the display form is used.
package net.fabricmc.loader.api;

/** A mod version as written in its {@code fabric.mod.json}. */
@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
