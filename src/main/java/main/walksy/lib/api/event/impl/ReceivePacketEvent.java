package main.walksy.lib.api.event.impl;

import main.walksy.lib.api.event.Cancellable;

import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_310;

/**
 * A packet as the connection hands it to its listener, possibly off the client thread. On the START
 * event, cancelling stops vanilla from handling it.
 */
@FunctionalInterface
public interface ReceivePacketEvent {
    /**
     * May run off the client thread; use hop to move handling onto the client's executor before
     * touching client state.
     */
    void receive(class_2596<?> packet, class_2547 listener, ThreadHop hop, Cancellable cancellable);

    /** Hands a packet to the client's executor when called from another thread. */
    @FunctionalInterface
    interface ThreadHop {
        /**
         * Gets the packet together with its listener, so the client's executor can handle it on
         * its own thread.
         */
        void hop(class_310 client, class_2596<?> packet, class_2547 listener);
    }
}
