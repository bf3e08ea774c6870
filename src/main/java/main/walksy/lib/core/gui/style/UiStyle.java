package main.walksy.lib.core.gui.style;

import main.walksy.lib.core.WalksyLib;

/** The look the library's screens use; picked by the library's own "UI style" option. */
public enum UiStyle {
    LIQUID_GLASS,
    MINECRAFT;

    /** True when the Minecraft style is selected; false before the library has started. */
    public static boolean minecraft() {
        WalksyLib lib = WalksyLib.getInstance();
        // The null checks keep this usable from code that runs before the library or its options
        // exist.
        return lib != null && lib.getLibraryOptions() != null
                && lib.getLibraryOptions().uiStyle().getValue() == MINECRAFT;
    }
}
