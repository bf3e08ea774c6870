// Stand-in for Minecraft's scrolling list widget (class_350): entries stacked in rows of one height, one selected.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    private final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    @Nullable private E selected;

    protected class_350(int x, int y, int width, int height, int itemHeight) {
        super(x, y, width, height, class_2561.method_43473());
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return entries; }

    public void addEntry(E entry) { entries.add(entry); }

    /** The selected entry, or null. */
    @Nullable
    public E method_25334() { return selected; }

    @Nullable
    public E selected() { return selected; }

    public void method_25313(@Nullable E entry) { this.selected = entry; }

    /** Lays the rows out, then draws each one (the selected one over its selection mark), clipped to the list. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_44379(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364());
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            // No scroll offset is applied, so rows never move; Minecraft's list shifts them by its
            // scroll amount.
            entry.setBounds(method_46426(), method_46427() + i * itemHeight, method_25368(), itemHeight);
            if (entry == selected) drawSelection(context, entry);
            entry.method_25343(context, mouseX, mouseY, method_49606() && entry.method_25405(mouseX, mouseY), delta);
        }
        context.method_44380();
    }

    /** Marks the selected row. */
    protected void drawSelection(class_332 context, E entry) {}

    /** A click on a row selects it and hands it the click. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (!method_25405(click.comp_4798(), click.comp_4799())) return false;
        int row = (int) Math.floor((click.comp_4799() - method_46427()) / itemHeight);
        if (row < 0 || row >= entries.size()) return false;
        E entry = entries.get(row);
        method_25313(entry);
        entry.method_25402(click, doubleClick);
        return true;
    }

    @Override
    protected void method_47399(class_6382 narration) {}

    /** A row of the list; the list sets its bounds when it lays the rows out. */
    public abstract static class class_351<E extends class_351<E>> {
        private int x, y, width, height;

        public void setBounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        public boolean method_25402(class_11909 click, boolean doubleClick) { return false; }

        public boolean method_25405(double mouseX, double mouseY) { return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }

        public int method_46426() { return x; }

        public int method_46427() { return y; }

        /** The top of the row's content, 2 below the row's top. */
        public int method_73382() { return y + 2; }

        public int method_25368() { return width; }

        public int method_25364() { return height; }
    }
}
