// Stand-in for Fabric API's event (Event): listeners registered on it, called through one invoker.
package net.fabricmc.fabric.api.event;

/** {@link #invoker()} is a {@code T} that calls every registered listener. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return this.invoker;
    }

    public abstract void register(T listener);
}
