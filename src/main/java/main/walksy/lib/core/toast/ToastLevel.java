package main.walksy.lib.core.toast;

/** Severity of a notice, with the accent colour its icon is tinted with. */
public enum ToastLevel {
    WARNING;

    /** The level's accent colour (ARGB). */
    public int accent() {
        // Returned for every constant; a new level would need its own colour here.
        return 0xFFFF9F0A;
    }
}
