// Stand-in for Mod Menu's Mods screen (ModsScreen): lists every loaded mod; an entry's config control opens its config.
package com.terraformersmc.modmenu.gui;

import java.util.Comparator;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/** A list with one row per loaded mod. Closing returns to the parent. */
public class ModsScreen extends class_437 {
    @Nullable
    private final class_437 parent;
    @Nullable
    private ModListWidget modList;

    public ModsScreen(@Nullable class_437 parent) {
        super(class_2561.method_43470("Mods"));
        this.parent = parent;
    }

    /** Rebuilds the list at the current size, mods sorted by name, keeping the selected mod. */
    @Override
    protected void method_25426() {
        ModListEntry kept = this.modList != null ? this.modList.selected() : null;
        this.modList = addChild(new ModListWidget(0, 32, this.field_22789, this.field_22790 - 64));
        FabricLoader.getInstance().getAllMods().stream().map(Mod::new)
                .sorted(Comparator.comparing(Mod::getName, String.CASE_INSENSITIVE_ORDER)).forEach(mod -> {
                    ModListEntry entry = this.modList.addMod(mod);
                    if (kept != null && kept.mod.getId().equals(mod.getId())) this.modList.method_25313(entry);
                });
    }

    public ModListWidget getModList() {
        return this.modList;
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }
}
