package main.walksy.lib.api.event.impl;

/** Fires when the client leaves a server, before vanilla tears the connection down. */
@FunctionalInterface
public interface ClientLeftServerEvent {
    /**
     * Called while the connection still exists; vanilla's teardown follows the listeners.
     */
    void leave();
}
