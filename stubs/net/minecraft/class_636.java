// Stand-in for Minecraft's interaction manager (class_636): the local player's attacks, after Fabric API's attack callback.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;

import org.jetbrains.annotations.Nullable;

public class class_636 {
    /** The entity the last attack that went through hit. */
    @Nullable public class_1297 lastAttacked;

    /** {@code player} attacks {@code target} with the main hand, unless a callback returns other than PASS. */
    public void method_2918(class_1657 player, class_1297 target) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.level, "main_hand", target, null);
        if (result == class_1269.field_5811) lastAttacked = target;
    }
}
