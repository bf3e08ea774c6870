// Stand-in for Minecraft's interaction manager (class_636): the local player's attacks, through Fabric API's attack callback.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;

public class class_636 {
    /** {@code player} attacks {@code target} with the main hand. */
    public void method_2918(class_1657 player, class_1297 target) {
        // Unlike Minecraft, no attack packet is sent; only the callback runs.
        AttackEntityCallback.EVENT.invoker().interact(player, player.level, "main_hand", target, null);
    }
}
