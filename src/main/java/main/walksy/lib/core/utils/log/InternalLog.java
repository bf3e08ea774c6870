package main.walksy.lib.core.utils.log;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * One logged change of one option field: when, which config, which field, the old and new values,
 * the option's warning (if any) and whether the option is the library's own.
 */
public record InternalLog(String time, String configName, String fieldName, Object oldVal, Object newVal,
                          @Nullable String warning, boolean isLibrary) {

    public static InternalLog of(String time, String configName, String fieldName, Object oldVal, Object newVal,
                                 @Nullable String warning, boolean isLibrary) {
        return new InternalLog(time, configName, fieldName, oldVal, newVal, warning, isLibrary);
    }

    /** A 0..1 fraction as a whole percentage: 0.5 gives "50%". */
    public static String percent(float value) {
        return String.format(Locale.ROOT, "%d%%", Math.round(value * 100f));
    }

    /**
     * The console line, e.g. {@code [12:00:01] [Example] Glow Color: #FF0000 -> #00FF00 (Warning: ...)};
     * library options show as {@code [WalksyLib/Example]}.
     */
    public String format() {
        return "[" + time + "] [" + (isLibrary ? "WalksyLib/" : "") + configName + "] " + fieldName + ": "
                + oldVal + " -> " + newVal + (warning == null ? "" : " (Warning: " + warning + ")");
    }
}
