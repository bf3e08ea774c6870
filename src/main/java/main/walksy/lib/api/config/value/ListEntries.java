package main.walksy.lib.api.config.value;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * The catalogue behind a page list: the ids a picker can offer, with a label and an optional
 * icon for each.
 */
public interface ListEntries {

    /**
     * The ids the picker offers; label and icon are then asked for each id.
     */
    List<String> values();

    /** The text shown for an id; the id itself by default. */
    default String label(String value) {
        return value;
    }

    /**
     * No icon by default, so the entry is shown without one.
     */
    default @Nullable ListIcon icon(String value) {
        return null;
    }

    /** A catalogue read from a supplier each time, so it can follow live data. */
    static ListEntries of(Supplier<List<String>> values, Function<String, String> label) {
        // Both functions are called on every use and nothing is cached; icon() keeps its default,
        // so this catalogue has no icons.
        return new ListEntries() {
            @Override
            public List<String> values() {
                return values.get();
            }

            @Override
            public String label(String value) {
                return label.apply(value);
            }
        };
    }
}
