package main.walksy.lib.api.event.impl;

import main.walksy.lib.api.event.Cancellable;

import net.minecraft.class_2547;
import net.minecraft.class_2596;

/**
 * A packet handled on the client thread (queued and bundled packets). On the START event, cancelling
 * stops the packet from being handled and its END event from firing.
 */
@FunctionalInterface
public interface MainThreadPacketEvent {
    /**
     * The cancellable matters on START, where cancelling also keeps this packet's END event from
     * firing.
     */
    void receive(class_2596<?> packet, class_2547 listener, Cancellable cancellable);
}
