// Stand-in for Fabric API's event (Event): listeners registered on it, called through one invoker.
package net.fabricmc.fabric.api.event;

/**
 * An event with listeners of type {@code T}. {@link #invoker()} is a {@code T} that calls every
 * registered listener; {@link EventFactory#createArrayBacked} makes them.
 */
public abstract class Event<T> {
    /** The listener that fans out to every registered one; rebuilt on each register. */
    protected volatile T invoker;

    public final T invoker() {
        return this.invoker;
    }

    public abstract void register(T listener);
}
