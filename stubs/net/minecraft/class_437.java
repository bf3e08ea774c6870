// Stand-in for Minecraft's screen (class_437): child widgets, init/removed, background passes and input routing.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Sizes the screen to the GUI size, drops its children and runs {@link #method_25426}. */
    public void method_25423(int width, int height) {
        this.field_22787 = class_310.method_1551();
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        method_25426();
    }

    /** Init hook: add the children here. */
    protected void method_25426() {}

    /** Called when the screen stops being the current one. */
    public void method_25432() {}

    public <T extends class_339> T addChild(T widget) {
        children.add(widget);
        return widget;
    }

    /** Renders the children, in order. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.method_25394(context, mouseX, mouseY, delta);
    }

    /** Background: transparent over a shown world, else panorama (no world), blur and the menu background. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        if (method_73150()) {
            method_52752(context);
        } else {
            if (field_22787.field_1687 == null) method_57728(context, delta);
            method_57734(context);
            method_57736(context, 0, 0, field_22789, field_22790);
        }
    }

    /** Whether the world shows behind this screen. */
    public boolean method_73150() { return field_22787 != null && field_22787.field_1687 != null; }

    /** Requests the background blur from the game renderer. */
    protected void method_57734(class_332 context) { field_22787.field_1773.requestBlur(); }

    public void method_52752(class_332 context) {}

    protected void method_57736(class_332 context, int x, int y, int width, int height) {}

    protected void method_57728(class_332 context, float delta) {}

    /** The first child that takes the click. */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Unlike Minecraft's screen, the child taking the click is not focused.
        for (class_339 child : children) if (child.method_25402(click, doubleClick)) return true;
        return false;
    }

    /**
     * Unlike Minecraft's screen, releases, drags and scrolls are not passed to children.
     */
    public boolean method_25406(class_11909 click) { return false; }

    public boolean method_25403(class_11909 click, double dragX, double dragY) { return false; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    /** Escape closes the screen when {@link #method_25422} allows. */
    public boolean method_25404(class_11908 key) {
        // Only Escape is handled; Minecraft's screen also moves focus with Tab and the arrow keys.
        if (key.comp_4795() != 256 || !method_25422()) return false;
        method_25419();
        return true;
    }

    public boolean method_25400(class_11905 chr) { return false; }

    /** Files dropped on the window while this screen is shown. */
    public void method_29638(List<Path> paths) {}

    public boolean method_25422() { return true; }

    /** Closes the screen. */
    public void method_25419() { field_22787.method_1507(null); }
}
