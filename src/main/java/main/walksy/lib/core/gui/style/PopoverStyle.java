package main.walksy.lib.core.gui.style;

/** The colours a popover's content draws with (ARGB). */
public record PopoverStyle(int label, int secondaryLabel, int tertiaryLabel, int accent, int destructive) {

    /** The style built from the current {@link Theme}. */
    public static PopoverStyle getDefault() {
        // Reads the theme on each call, so a UI style switch shows in the next style built.
        Theme t = Theme.get();
        return new PopoverStyle(t.label(), t.secondaryLabel(), t.tertiaryLabel(), t.accent(), t.destructive());
    }
}
