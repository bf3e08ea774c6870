package main.walksy.lib.api.config.option;

/**
 * What an option does while its availability supplier returns false.
 */
public enum AvailabilityMode {
    /** The row is hidden until the option becomes available again. */
    HIDE,
    /** The row stays shown, greyed out and not editable (the default). */
    DISABLE
}
