package main.walksy.lib.api.config.option;

/**
 * Cleans a page name typed into a page list. A rule may change the text or reject it by
 * returning an empty string or null.
 */
@FunctionalInterface
public interface EntryNameRule {

    /** Keeps every name as it was typed. */
    EntryNameRule NONE = raw -> raw;

    /**
     * Gets the text exactly as typed; the returned text is the name that is kept.
     */
    String clean(String raw);
}
