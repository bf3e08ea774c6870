/*
 * Tracks, on the client, how long each player has been using a held shield and which remote
 * players have a disabled shield with a 100-tick countdown. tick() is meant to run every client
 * tick: it updates the use counts, counts how long the local shield cooldown has lasted, resolves
 * a deferred break, and counts down the remote cooldowns. Disables come from entity status 30, or
 * from a shield-break sound that the SoundAttributor pins to a player the local player hit while
 * that player was blocking. The attack is recorded through handlePlayerAttack. The ShieldState
 * queries read these maps, except for the local player, whose values come from its own item
 * cooldowns.
 */
package main.walksy.lib.core.mods.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import main.walksy.lib.api.data.ShieldState;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.api.sound.SoundAttributor;
import main.walksy.lib.core.platform.WLRegistries;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

public final class ShieldStateDataTracker implements ShieldState {

    /**
     * How long a recorded attack stays eligible to match a later shield-break sound.
     */
    private static final int ATTACK_ENTRY_TTL_TICKS = 20;
    /**
     * Starting value of a remote cooldown, and the divisor used by getCooldownProgress.
     */
    private static final int COOLDOWN_TICKS = 100;
    /**
     * Number of use ticks a target needs at hit time to be recorded as blocking.
     */
    private static final int BLOCKING_TICKS = 3;
    private static final int USING_TICKS = 5;
    /**
     * The local cooldown must have lasted more than this many ticks, so at least 3, before a break
     * sound is treated as the local player hitting someone.
     */
    private static final int LOCAL_COOLDOWN_GRACE_TICKS = 2;
    private static final double SOUND_MATCH_RADIUS = 6.0;
    private static final byte SHIELD_DISABLE_STATUS = 30;

    /**
     * Consecutive ticks each player has been using a held shield; the entry is removed as soon as
     * the player stops.
     */
    private final Map<UUID, Integer> shieldUseTicks = new HashMap<>();
    /**
     * Remaining disable ticks for remote players; the local player is never put here through
     * status 30.
     */
    private final Map<UUID, Integer> cooldowns = new HashMap<>();

    private record PendingBreak(UUID target, int createdTick) {
    }
    /**
     * Matches any sound whose id contains "shield.break". Only players recorded as blocking, other
     * than the local player, are candidates.
     */
    private final SoundAttributor<Boolean> shieldBreaks = SoundAttributor.<Boolean>builder()
            .sounds(sound -> WLRegistries.soundId(sound.comp_349()).toString().toLowerCase(Locale.ROOT).contains("shield.break"))
            .radius(SOUND_MATCH_RADIUS)
            .expireAfterTicks(ATTACK_ENTRY_TTL_TICKS)
            .candidateFilter((player, blocking) -> Boolean.TRUE.equals(blocking) && player != class_310.method_1551().field_1724)
            .intercept(this::interceptLocalBreak)
            .onAttributed(this::onShieldBreak)
            .register();
    /**
     * Consecutive ticks the local shield has been on cooldown, reset to 0 once it is not.
     */
    private int localShieldCooldownTicks;
    private int currentTick;
    @Nullable
    private PendingBreak pendingBreak;

    /**
     * The attributor's recorded attacks are not reset here.
     */
    public void clear() {
        this.shieldUseTicks.clear();
        this.cooldowns.clear();
        this.localShieldCooldownTicks = 0;
        this.currentTick = 0;
        this.pendingBreak = null;
    }

    public void disable(@Nullable class_1657 player) {
        if (player == null) return;

        this.cooldowns.put(player.method_5667(), COOLDOWN_TICKS);
        // The event fires only for players the attributor has a record for; status-driven disables
        // of players not hit by the local player just set the cooldown.
        if (this.shieldBreaks.isRecorded(player)) WalksyLibEvents.SHIELD_DISABLE.invoker().disable(player);
    }

    public void tick() {
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        if (level == null) return;

        this.currentTick++;

        Set<UUID> present = new HashSet<>();
        for (class_1657 player : level.method_18456()) {
            UUID uuid = player.method_5667();
            present.add(uuid);

            if (isHoldingUsableShield(player) && player.method_6115()) {
                // A player who uses a shield for four straight ticks reads 4; one tick without use
                // drops them back to 0.
                this.shieldUseTicks.merge(uuid, 1, Integer::sum);
            } else {
                this.shieldUseTicks.remove(uuid);
            }
        }

        // Drops counts for players who have left the level, since the loop above only removes
        // players who are still present.
        this.shieldUseTicks.keySet().retainAll(present);
        this.localShieldCooldownTicks = (client.field_1724 != null && localShieldOnCooldown(client.field_1724))
                ? this.localShieldCooldownTicks + 1 : 0;

        // A deferred break only counts if the local shield did not go on cooldown meanwhile
        if (this.pendingBreak != null && this.currentTick - this.pendingBreak.createdTick() >= 1) {
            if (client.field_1724 == null || !localShieldOnCooldown(client.field_1724)) {
                // method_18470 may find no player for the id, and disable ignores null.
                disable(level.method_18470(this.pendingBreak.target()));
            }
            this.pendingBreak = null;
        }
        // A disable set earlier in this same tick is decremented right away. A value of 100 is
        // therefore removed on the 100th decrement.
        this.cooldowns.replaceAll((key, ticks) -> ticks - 1);
        this.cooldowns.values().removeIf(ticks -> ticks <= 0);
    }

    private boolean interceptLocalBreak(SoundAttributor.SoundHeard heard) {
        class_746 local = class_310.method_1551().field_1724;
        if (local == null) return true;

        // The local cooldown has lasted long enough to come from this hit, so the nearest player
        // other than the local one is disabled here. The method returns true in that case and when
        // there is no local player.
        if (this.localShieldCooldownTicks > LOCAL_COOLDOWN_GRACE_TICKS) {
            disable(heard.nearestPlayer(player -> player != local));
            return true;
        }

        return false;
    }

    private void onShieldBreak(SoundAttributor.Attribution<Boolean> attribution) {
        class_746 local = class_310.method_1551().field_1724;

        // When the attributed distance is below the local player's distance to the sound, the
        // break is applied at once. Otherwise it waits one tick in pendingBreak, replacing any
        // break still pending, so tick() can drop it if the local shield goes on cooldown.
        if (local != null && attribution.distanceSq() < local.method_73189().method_1025(attribution.soundPosition())) {
            disable(attribution.player());
        } else
            this.pendingBreak = new PendingBreak(attribution.player().method_5667(), this.currentTick);
    }

    public void handleEntityStatus(class_1657 player, byte status) {
        if (status != SHIELD_DISABLE_STATUS) return;
        // The local player is skipped because its cooldown is read from its item cooldowns.
        if (player == class_310.method_1551().field_1724) return;

        disable(player);
    }

    public void handlePlayerAttack(class_1657 target) {
        class_746 local = class_310.method_1551().field_1724;
        if (local == null) return;

        // The target is recorded only when the local player's method_59958 item is in the
        // class_3489.field_42612 tag. Its blocking flag is true after 3 or more use ticks.
        if (disablesShield(local))
            this.shieldBreaks.record(target, shieldUseTicks(target) >= BLOCKING_TICKS);
    }

    @Override
    public boolean isCoolingDown(@Nullable class_1657 player) {
        if (player == null) return false;

        class_746 local = class_310.method_1551().field_1724;
        if (player == local) return localShieldOnCooldown(local);

        return this.cooldowns.containsKey(player.method_5667());
    }

    @Override
    public float getCooldownProgress(@Nullable class_1657 player) {
        if (player == null) return 0f;

        class_746 local = class_310.method_1551().field_1724;
        if (player == local)
            return local.method_7357().method_7905(new class_1799(class_1802.field_8255), 0f);

        // With 40 ticks remaining this gives 40 / 100 = 0.4. A player with no entry gives 0.
        int remaining = this.cooldowns.getOrDefault(player.method_5667(), 0);
        return Math.max(0f, Math.min(1f, remaining / (float) COOLDOWN_TICKS));
    }

    @Override
    public boolean isUsingShield(class_1657 player) {
        return isUsingShield(player, true);
    }

    @Override
    public boolean isUsingShield(class_1657 player, boolean factorDelay) {
        // Without the delay, the raw use state is returned. With it, the player must have used the
        // shield for at least 5 counted ticks, so a player on their third tick reads false.
        if (!factorDelay) return player.method_6115() && isHoldingUsableShield(player);
        return shieldUseTicks(player) >= USING_TICKS;
    }

    @Override
    public int shieldUseTicks(class_1657 player) {
        return this.shieldUseTicks.getOrDefault(player.method_5667(), 0);
    }

    @Override
    public boolean isHoldingUsableShield(class_1657 player) {
        class_1799 mainHand = player.method_6047();
        boolean holdingShield = mainHand.method_31574(class_1802.field_8255)
                || player.method_6079().method_31574(class_1802.field_8255);

        // An off-hand shield only counts when the main-hand item has no use time of its own
        return holdingShield && (mainHand.method_31574(class_1802.field_8255) || mainHand.method_7935(player) == 0);
    }

    public boolean disablesShield(class_1657 player) {
        return player.method_59958().method_31573(class_3489.field_42612);
    }

    private static boolean localShieldOnCooldown(class_746 player) {
        return player.method_7357().method_7904(new class_1799(class_1802.field_8255));
    }
}
