package main.walksy.lib.api.event.impl;

import net.minecraft.class_1657;

/** A player's shield was disabled, and the break sound was attributed to that player. */
@FunctionalInterface
public interface ShieldDisableEvent {
    /**
     * Fires only when the break sound could be tied to this player.
     */
    void disable(class_1657 player);
}
