package main.walksy.lib.api;

import java.util.List;

import main.walksy.lib.api.config.option.OptionGroup;

/**
 * Entrypoint a dependent mod declares under the key {@code walksylib} in its fabric.mod.json. The
 * library calls it once at start and shows the returned groups as the mod's config page.
 */
public interface ModEntryPoint {

    /**
     * Called once, so the groups and their options must already be built here.
     */
    List<OptionGroup> getOptionGroups();
}
