package main.walksy.lib.api.config.value;

/**
 * A mutable option value. Options copy such values for their default, their reset value, their
 * screen snapshot and the logged old value, so edits made in place reach none of them.
 */
public interface CopyableValue<T> {

    /** @return a deep, independent copy that is {@code equals} to this value */
    T copy();
}
