// Stand-in for Mod Menu's mod row (ModListEntry): a row whose config control, at its right end, opens the mod's config.
package com.terraformersmc.modmenu.gui.widget.entries;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_4280;

public class ModListEntry extends class_4280.class_4281<ModListEntry> {
    public final Mod mod;
    protected final ModListWidget list;

    public ModListEntry(Mod mod, ModListWidget list) {
        this.mod = mod;
        this.list = list;
    }

    /** Horizontal indent of the row's content; top-level rows have none. */
    public int getXOffset() {
        return 0;
    }

    /** Vertical offset of the row's content from its content top. */
    public int getYOffset() {
        return 0;
    }

    /** Draws nothing of its own here. */
    @Override
    public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
    }

    /** A primary click on the 20-pixel config control (4 pixels in from the right, centred on the 32-pixel icon row) opens the config. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double x = click.comp_4798() - (method_46426() + method_25368() - 24), y = click.comp_4799() - (method_73382() + getYOffset() + 6);
        if (click.method_74245() != 0 || x < 0 || y < 0 || x >= 20 || y >= 20) return false;
        openConfig();
        return true;
    }

    /** Opens the mod's config screen; mods here register none, so nothing happens unless something takes over this call. */
    public void openConfig() {
    }
}
