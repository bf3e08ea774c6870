// Stand-in for Minecraft's selection list widget (class_4280): a scrolling list whose rows can be selected.
package net.minecraft;

public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_350<E> {
    protected class_4280(int x, int y, int width, int height, int itemHeight) { super(x, y, width, height, itemHeight); }

    /** A selectable row. */
    public abstract static class class_4281<E extends class_4281<E>> extends class_350.class_351<E> {
    }
}
