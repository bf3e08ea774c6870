// Stand-in for Mod Menu's mod record (Mod): one loaded mod as the Mods screen lists it.
package com.terraformersmc.modmenu.util.mod;

import net.fabricmc.loader.api.ModContainer;

public final class Mod {
    private final ModContainer container;

    public Mod(ModContainer container) {
        this.container = container;
    }

    public String getId() {
        return this.container.getMetadata().getId();
    }

    public String getName() {
        return this.container.getMetadata().getName();
    }
}
