// Stand-in for Mod Menu's mod row (ModListEntry): a mod's name and version, and a config control.
package com.terraformersmc.modmenu.gui.widget.entries;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.util.mod.Mod;

import net.minecraft.class_11909;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4280;

/**
 * One row of the mod list: an icon slot, the mod's name and version, and at the right end a config
 * control that calls {@link #openConfig()} when clicked.
 */
public class ModListEntry extends class_4280.class_4281<ModListEntry> {
    /** Size of the icon slot and of the config control. */
    private static final int ICON = 32, CONTROL = 20;
    private static final class_327 FONT = new class_327();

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

    @Override
    public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
        int x = method_46426() + getXOffset(), y = method_73382() + getYOffset();
        context.fill(x, y, x + ICON, y + ICON, 0xFF3A3A3A);
        context.method_51433(FONT, this.mod.getName(), x + ICON + 3, y + 1, 0xFFFFFFFF, false);
        context.method_51433(FONT, this.mod.getVersion(), x + ICON + 3, y + 12, 0xFF808080, false);
        int cx = controlX(), cy = controlY();
        boolean overControl = hovered && overControl(mouseX, mouseY);
        context.fill(cx, cy, cx + CONTROL, cy + CONTROL, overControl ? 0xFFA0A0A0 : 0xFF606060);
    }

    /** A click on the config control opens the mod's config; any other click only selects the row. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (click.method_74245() != 0 || !overControl(click.comp_4798(), click.comp_4799())) return false;
        openConfig();
        return true;
    }

    /**
     * Opens the mod's config screen. Mods here register no config screen factory, so there is none to
     * open and nothing happens unless something else takes over this call.
     */
    public void openConfig() {
    }

    private int controlX() {
        return method_46426() + method_25368() - CONTROL - 4;
    }

    private int controlY() {
        return method_73382() + getYOffset() + (ICON - CONTROL) / 2;
    }

    private boolean overControl(double mouseX, double mouseY) {
        int cx = controlX(), cy = controlY();
        return mouseX >= cx && mouseY >= cy && mouseX < cx + CONTROL && mouseY < cy + CONTROL;
    }
}
