// Stand-in for Fabric API's attack callback (AttackEntityCallback): fired when the local player attacks an entity.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

/** The first listener returning other than PASS decides the result. */
@FunctionalInterface
public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = EventFactory.createArrayBacked(AttackEntityCallback.class,
            listeners -> (player, world, hand, entity, hit) -> {
                for (AttackEntityCallback listener : listeners) {
                    class_1269 result = listener.interact(player, world, hand, entity, hit);
                    if (result != class_1269.field_5811) return result;
                }
                return class_1269.field_5811;
            });

    /** {@code hand} and {@code hit} are the game's hand and hit result; the stand-in passes them through untyped. */
    class_1269 interact(class_1657 player, class_1937 world, Object hand, class_1297 entity, Object hit);
}
