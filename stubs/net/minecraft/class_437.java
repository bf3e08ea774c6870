// Stand-in for Minecraft's screen (class_437): child widgets, init/removed, background passes and input routing.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_437 {
    public final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    private final List<class_339> children = new ArrayList<>();
    @Nullable
    private class_339 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Sizes the screen to the GUI size, drops its children and runs {@link #method_25426}. */
    public void method_25423(int width, int height) {
        this.field_22787 = class_310.method_1551();
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.focused = null;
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

    public void removeChild(class_339 widget) {
        children.remove(widget);
        if (focused == widget) method_25395(null);
    }

    public List<class_339> children() { return children; }

    /** Renders the children, in order. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(children)) child.method_25394(context, mouseX, mouseY, delta);
    }

    /** The background, then the screen: what the frame draws for the current screen. */
    public void renderWithBackground(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        method_25394(context, mouseX, mouseY, delta);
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

    public void method_52752(class_332 context) { context.fill(0, 0, field_22789, field_22790, 0xC0101010); }

    protected void method_57736(class_332 context, int x, int y, int width, int height) { context.fill(x, y, x + width, y + height, 0x80000000); }

    /** The title-screen panorama, recorded as a draw. */
    protected void method_57728(class_332 context, float delta) { context.draws.add(new class_332.Draw("panorama", null, 0, 0, 0)); }

    @Nullable
    public class_339 method_25399() { return focused; }

    /** Moves focus to {@code widget} (or clears it). */
    public void method_25395(@Nullable class_339 widget) {
        if (focused == widget) return;
        if (focused != null) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    /** The first child that takes the click gets focus. */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(click, doubleClick)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    public boolean method_25406(class_11909 click) {
        for (class_339 child : List.copyOf(children)) if (child.method_25406(click)) return true;
        return false;
    }

    /** Drags go to the first child that owns them (the one that took the press). */
    public boolean method_25403(class_11909 click, double dragX, double dragY) {
        for (class_339 child : List.copyOf(children)) if (child.method_25403(click, dragX, dragY)) return true;
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_339 child : List.copyOf(children)) if (child.method_25401(mouseX, mouseY, horizontal, vertical)) return true;
        return false;
    }

    /** Escape closes the screen when {@link #method_25422} allows; other keys go to the focused child. */
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(key);
    }

    public boolean method_25400(class_11905 chr) { return focused != null && focused.method_25400(chr); }

    /** Files dropped on the window while this screen is shown. */
    public void method_29638(List<Path> paths) {}

    public boolean method_25422() { return true; }

    /** Closes the screen. */
    public void method_25419() { field_22787.method_1507(null); }
}
