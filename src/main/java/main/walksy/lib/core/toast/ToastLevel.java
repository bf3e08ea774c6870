package main.walksy.lib.core.toast;

/** Severity of a notice, with the accent colour its icon is tinted with. */
public enum ToastLevel {
    INFO(0xFF0A84FF),
    SUCCESS(0xFF30D158),
    WARNING(0xFFFF9F0A),
    ERROR(0xFFFF453A);

    private final int accent;

    ToastLevel(int accent) {
        this.accent = accent;
    }

    /** The level's accent colour (ARGB). */
    public int accent() {
        return accent;
    }
}
