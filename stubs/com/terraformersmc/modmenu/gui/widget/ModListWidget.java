// Stand-in for Mod Menu's mod list (ModListWidget): the Mods screen's scrolling list, one selectable row per mod.
package com.terraformersmc.modmenu.gui.widget;

import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.minecraft.class_332;
import net.minecraft.class_4280;

import org.jetbrains.annotations.Nullable;

/** The selected row is marked with {@link #drawSelectionHighlight} before it draws. */
public class ModListWidget extends class_4280<ModListEntry> {
    @Nullable
    private String selectedModId;

    public ModListWidget(int x, int y, int width, int height) {
        super(x, y, width, height, 36);
    }

    /** Adds a row for {@code mod} and returns it. */
    public ModListEntry addMod(Mod mod) {
        ModListEntry entry = new ModListEntry(mod, this);
        addEntry(entry);
        return entry;
    }

    @Override
    public void method_25313(@Nullable ModListEntry entry) {
        super.method_25313(entry);
        this.selectedModId = entry != null ? entry.mod.getId() : null;
    }

    @Override
    protected void drawSelection(class_332 context, ModListEntry entry) {
        drawSelectionHighlight(context, entry.method_46426(), entry.method_46427(), entry.method_25368(), entry.method_25364(),
                0xFF808080, 0xFF000000);
    }

    /** A one-pixel border of {@code borderColor} around a {@code fillColor} box. */
    public void drawSelectionHighlight(class_332 context, int x, int y, int width, int height, int borderColor, int fillColor) {
        context.fill(x, y, x + width, y + height, borderColor);
        context.fill(x + 1, y + 1, x + width - 1, y + height - 1, fillColor);
    }
}
