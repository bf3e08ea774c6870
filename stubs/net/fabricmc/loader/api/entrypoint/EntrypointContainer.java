// Stand-in for Fabric Loader's entrypoint handle (EntrypointContainer): an entrypoint instance and the mod declaring it.
package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

/** One entrypoint declared by one mod. */
public interface EntrypointContainer<T> {

    T getEntrypoint();

    ModContainer getProvider();
}
