// Stand-in for Minecraft's widget base (class_339): bounds, hover, focus, alpha and the click/release/drag/key paths.
package net.minecraft;

public abstract class class_339 {
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private int x, y, width, height;
    private float alpha = 1.0F;
    private boolean hovered, focused;
    /** Set by a click this widget took, cleared on release; only then does it own drags. */
    private boolean pressed;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Renders when visible; the hovered flag comes from the mouse, the bounds and the current scissor. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = context.method_58135(mouseX, mouseY) && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 narration);

    /** The click sound; the stand-in plays none. */
    public void method_25354(class_1144 soundManager) {}

    /** A primary click on an active, visible widget under the mouse runs {@link #method_25348}. */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        pressed = true;
        // Minecraft's widget plays the click sound before this step; the stub does not.
        method_25348(click, doubleClick);
        return true;
    }

    public void method_25348(class_11909 click, boolean doubleClick) {}

    /** A primary release runs {@link #method_25357}; returns whether this widget had taken the press. */
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() != 0) return false;
        // Minecraft's widget returns true for any primary release; this returns only whether it
        // took the press.
        boolean had = pressed;
        pressed = false;
        method_25357(click);
        return had;
    }

    public void method_25357(class_11909 click) {}

    /** Drags belong only to the widget that took the press. */
    public boolean method_25403(class_11909 click, double dragX, double dragY) { return pressed && click.method_74245() == 0; }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25404(class_11908 key) { return false; }

    public boolean method_25400(class_11905 chr) { return false; }

    public void method_25365(boolean focused) { this.focused = focused; }

    public boolean method_25370() { return focused; }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean method_49606() { return hovered; }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public int method_25368() { return width; }

    public int method_25364() { return height; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public void method_25358(int width) { this.width = width; }

    public void method_53533(int height) { this.height = height; }

    public void method_25350(float alpha) { this.alpha = alpha; }

    public float method_75798() { return alpha; }

    /**
     * The message is dropped here; Minecraft's widget keeps it for display and narration.
     */
    public void method_25355(class_2561 message) {}
}
