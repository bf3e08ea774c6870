package main.walksy.lib.api.data;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only view of the shield state the library tracks for every player in the level: shield use,
 * and the cooldown after a shield was disabled. Given by {@code WalksyLib.getShieldState()}.
 */
public interface ShieldState {

    /** Whether {@code player}'s shield is on cooldown after being disabled; false for null. */
    boolean isCoolingDown(@Nullable class_1657 player);

    /** The remaining part of {@code player}'s shield cooldown, 0..1; 0 for null or no cooldown. */
    float getCooldownProgress(@Nullable class_1657 player);

    /** Whether {@code player} has held a raised shield long enough to count as blocking. */
    boolean isUsingShield(class_1657 player);

    /**
     * Whether {@code player} is using a shield; without {@code factorDelay} a raised shield counts
     * from its first tick.
     */
    boolean isUsingShield(class_1657 player, boolean factorDelay);

    /** Consecutive ticks {@code player} has been raising a shield, 0 when not. */
    int shieldUseTicks(class_1657 player);

    /** Whether {@code player} holds a shield that using the held items would raise. */
    boolean isHoldingUsableShield(class_1657 player);
}
