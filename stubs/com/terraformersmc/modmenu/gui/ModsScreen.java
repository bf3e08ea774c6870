// Stand-in for Mod Menu's Mods screen (ModsScreen): lists every loaded mod; an entry's config control opens its config.
package com.terraformersmc.modmenu.gui;

import java.util.Comparator;
import java.util.List;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/** The Mods screen: a title over a list with one row per loaded mod. Closing returns to the parent. */
public class ModsScreen extends class_437 {
    private static final class_327 FONT = new class_327();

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
        this.modList = addChild(new ModListWidget(this, 0, 32, this.field_22789, this.field_22790 - 64));
        List<Mod> mods = FabricLoader.getInstance().getAllMods().stream().map(Mod::new)
                .sorted(Comparator.comparing(Mod::getName, String.CASE_INSENSITIVE_ORDER)).toList();
        for (Mod mod : mods) {
            ModListEntry entry = this.modList.addMod(mod);
            if (kept != null && kept.mod.getId().equals(entry.mod.getId())) this.modList.method_25313(entry);
        }
    }

    public ModListWidget getModList() {
        return this.modList;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        String title = this.field_22785.getString();
        context.method_51433(FONT, title, (this.field_22789 - FONT.width(title)) / 2, 12, 0xFFFFFFFF, true);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }
}
