package main.walksy.lib.api.event.impl;

import net.minecraft.class_2678;

/** Fires after vanilla has handled the login packet of a server. */
@FunctionalInterface
public interface ClientJoinServerEvent {
    /**
     * Listeners run after vanilla, so the login packet has already been applied when this is
     * called.
     */
    void join(class_2678 packet);
}
