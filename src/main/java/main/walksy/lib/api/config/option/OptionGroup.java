package main.walksy.lib.api.config.option;

import java.util.List;

/**
 * A named run of options, drawn as a collapsible header above its rows. Page-group factories
 * return these too, so one page can hold several headed groups.
 */
public final class OptionGroup {

    private final String name;
    private final List<Option<?>> options;

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show in getOptions().
     */
    public OptionGroup(String name, List<Option<?>> options) {
        this.name = name;
        this.options = options;
    }

    /**
     * List.of makes the list unmodifiable and throws on a null option.
     */
    public static OptionGroup of(String name, Option<?>... options) {
        return new OptionGroup(name, List.of(options));
    }

    public String getName() {
        return name;
    }

    public List<Option<?>> getOptions() {
        return options;
    }
}
