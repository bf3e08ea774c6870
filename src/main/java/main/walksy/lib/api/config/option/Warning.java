package main.walksy.lib.api.config.option;

import org.jetbrains.annotations.Nullable;

/**
 * Confirmation asked before a boolean option is turned on. The message is also attached to every
 * logged change of the option. Either callback may be null.
 */
public record Warning(String title, String message, @Nullable Runnable onYes, @Nullable Runnable onNo) {

    /**
     * A warning with no callbacks; neither answer runs anything extra.
     */
    public static Warning of(String title, String message) {
        return new Warning(title, message, null, null);
    }
}
