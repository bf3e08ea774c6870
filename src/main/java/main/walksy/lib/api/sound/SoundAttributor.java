package main.walksy.lib.api.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_638;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * Correlates an audible event with the player who just triggered it.
 *
 * <p>A player is {@linkplain #record recorded} as an attribution candidate. When a matching sound
 * later plays near that player, the attributor resolves it back to the candidate and fires
 * {@code onAttributed}.
 *
 * <p>Matching is bounded by candidate expiry, the per-attributor radius, and the {@code intercept}
 * gate that lets a matching event be swallowed before correlation.
 */
public final class SoundAttributor<T> {

    private final Predicate<class_6880<class_3414>> sounds;
    private final double radiusSq;
    private final int expireAfterTicks;
    private final BiPredicate<class_1657, T> candidateFilter;
    private final @Nullable Predicate<SoundHeard> intercept;
    private final @Nullable Predicate<class_1657> fallback;
    private final Consumer<Attribution<T>> onAttributed;

    private final Map<UUID, Entry<T>> entries = new HashMap<>();
    private int currentTick;

    private SoundAttributor(Builder<T> builder) {
        this.sounds = builder.sounds;
        // Stored squared so distance checks compare against squared distances without a square
        // root. Example: radius 6 gives 36.
        this.radiusSq = builder.radius * builder.radius;
        this.expireAfterTicks = builder.expireAfterTicks;
        this.candidateFilter = builder.candidateFilter;
        this.intercept = builder.intercept;
        this.fallback = builder.fallback;
        this.onAttributed = builder.onAttributed;
    }

    /**
     * Returns a new builder.
     */
    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Records {@code player} as a candidate, optionally carrying domain {@code data} for the callback. */
    public void record(class_1657 player, @Nullable T data) {
        // One entry per player UUID; recording again replaces the old position, tick and data and
        // restarts expiry.
        this.entries.put(player.method_5667(), new Entry<>(player.method_73189(), this.currentTick, data));
    }

    /** Whether {@code player} is currently a recorded candidate. */
    public boolean isRecorded(@Nullable class_1657 player) {
        return player != null && this.entries.containsKey(player.method_5667());
    }

    /** Drops {@code player} from the candidate set. */
    public void forget(@Nullable class_1657 player) {
        if (player != null) this.entries.remove(player.method_5667());
    }

    /** A recorded candidate with its recorded position, age and optional domain data. */
    public record Candidate<T>(class_1657 player, class_243 recordedPosition, int ageTicks, @Nullable T data) {}

    /** Recorded candidates whose player is present in the current level. */
    public List<Candidate<T>> candidates() {
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return List.of();

        List<Candidate<T>> out = new ArrayList<>(this.entries.size());
        for (Map.Entry<UUID, Entry<T>> entry : this.entries.entrySet()) {
            class_1657 player = level.method_18470(entry.getKey());
            if (player != null) {
                Entry<T> value = entry.getValue();
                // Age is measured in calls to tick(), not world time.
                out.add(new Candidate<>(player, value.position(), this.currentTick - value.tick(), value.data()));
            }
        }
        return out;
    }

    /** Advances candidate expiry and drops expired candidates. */
    public void tick() {
        this.currentTick++;
        // Expiry runs only here and in onSound; entries are never purged when a level is unloaded
        // unless clear() is called.
        this.entries.values().removeIf(this::isExpired);
    }

    /** Removes all candidates. */
    public void clear() {
        this.entries.clear();
    }

    /**
     * Sound-event entry point. Events whose holder fails the {@code sounds} gate are ignored;
     * matching events may be intercepted, then correlated to a recorded candidate and routed to the
     * attribution callback.
     */
    public void onSound(class_6880<class_3414> sound, class_243 position) {
        if (!this.sounds.test(sound)) return;

        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        if (level == null) return;

        SoundHeard heard = new SoundHeard(sound, position);
        // Intercept runs after the sound gate and level check but before any candidate is
        // consumed, so a swallowed sound leaves every candidate recorded.
        if (this.intercept != null && this.intercept.test(heard)) return;

        UUID bestId = null;
        class_1657 best = null;
        @Nullable T bestData = null;
        double bestDistSq = Double.POSITIVE_INFINITY;
        for (Map.Entry<UUID, Entry<T>> entry : this.entries.entrySet()) {
            Entry<T> value = entry.getValue();
            // Rechecked here because entries can pass their limit between the last tick and this
            // sound.
            if (this.isExpired(value)) continue;
            class_1657 player = level.method_18470(entry.getKey());
            if (player == null || !this.candidateFilter.test(player, value.data())) continue;
            // Uses whichever is nearer, the player now or where it was recorded, so a candidate
            // that moved after recording still matches.
            double distSq = Math.min(player.method_73189().method_1025(position),
                    value.position().method_1025(position));
            if (distSq > this.radiusSq) continue;
            // Strict improvement only; at equal distance, the local player wins.
            if (distSq < bestDistSq || (distSq == bestDistSq && player == client.field_1724)) {
                bestId = entry.getKey();
                best = player;
                bestData = value.data();
                bestDistSq = distSq;
            }
        }

        if (best != null) {
            this.onAttributed.accept(new Attribution<>(best, bestData, sound, position, bestDistSq, false));
            // The matched candidate is consumed; one recording attributes at most one sound.
            this.entries.remove(bestId);
            return;
        }

        if (this.fallback == null) return;
        // Fallback searches every player in the level with the fallback predicate, not the
        // candidate filter, and gives no data, only distances within the radius.
        class_1657 nearest = heard.nearestPlayer(this.fallback, this.radiusSq);
        if (nearest != null) {
            this.onAttributed.accept(new Attribution<>(
                    nearest, null, sound, position, nearest.method_73189().method_1025(position), true));
        }
    }

    private boolean isExpired(Entry<T> entry) {
        // Strict greater-than: with a limit of 20 a candidate recorded at tick 5 still matches at
        // tick 25 and expires at tick 26.
        return this.currentTick - entry.tick() > this.expireAfterTicks;
    }

    private record Entry<T>(class_243 position, int tick, @Nullable T data) {}

    /** An audible event to be matched: which sound and where it occurred. */
    public record SoundHeard(class_6880<class_3414> sound, class_243 position) {

        /** Nearest player to this sound matching {@code filter}, or null. */
        public @Nullable class_1657 nearestPlayer(Predicate<class_1657> filter) {
            return nearestPlayer(filter, Double.POSITIVE_INFINITY);
        }

        /** Nearest player to this sound within {@code maxDistanceSq} matching {@code filter}. */
        public @Nullable class_1657 nearestPlayer(Predicate<class_1657> filter, double maxDistanceSq) {
            class_638 level = class_310.method_1551().field_1687;
            if (level == null) return null;
            class_1657 nearest = null;
            double nearestDistSq = maxDistanceSq;
            for (class_1657 player : level.method_18456()) {
                double distSq = player.method_73189().method_1025(this.position);
                // Uses <=, so among equally near players the last in level order wins; the
                // distance test runs before the filter, so the filter sees only players in range.
                if (distSq <= nearestDistSq && filter.test(player)) {
                    nearestDistSq = distSq;
                    nearest = player;
                }
            }
            return nearest;
        }
    }

    /**
     * Correlation result.
     *
     * @param player        candidate matched to the sound
     * @param data          domain data carried by the recorded candidate
     * @param sound         the event that correlated
     * @param soundPosition where the event occurred
     * @param distanceSq    squared distance to {@code soundPosition} from the player or, for a
     *                      candidate, its recorded position, whichever is nearer
     * @param fallback      {@code true} when resolved by the nearest-player fallback rather than
     *                      claiming a specific candidate
     */
    public record Attribution<T>(class_1657 player, @Nullable T data, class_6880<class_3414> sound,
                                 class_243 soundPosition, double distanceSq, boolean fallback) {}

    /** Fluent builder for {@link SoundAttributor}. */
    public static final class Builder<T> {

        /**
         * Default matches no sound, so an attributor without sounds(...) never attributes
         * anything.
         */
        private Predicate<class_6880<class_3414>> sounds = sound -> false;
        private double radius = 6.0;
        private int expireAfterTicks = 20;
        private BiPredicate<class_1657, T> candidateFilter = (player, data) -> true;
        private @Nullable Predicate<SoundHeard> intercept;
        private @Nullable Predicate<class_1657> fallback;
        private Consumer<Attribution<T>> onAttributed = attribution -> {};

        private Builder() {}

        /**
         * Which sounds this attributor listens for, by set membership of the given holders.
         */
        @SafeVarargs
        public final Builder<T> sounds(class_6880<class_3414>... sounds) {
            // Set.of rejects null or duplicate holders with an exception.
            Set<class_6880<class_3414>> wanted = Set.of(sounds);
            this.sounds = wanted::contains;
            return this;
        }

        /** Matches sounds by an arbitrary holder predicate. */
        public Builder<T> sounds(Predicate<class_6880<class_3414>> matcher) {
            this.sounds = Objects.requireNonNull(matcher, "matcher");
            return this;
        }

        /** Max correlation distance (blocks) between a candidate and the sound. Negative clamps to 0. */
        public Builder<T> radius(double blocks) {
            // A radius of 0 still allows a sound at exactly the candidate's position.
            this.radius = Math.max(0.0, blocks);
            return this;
        }

        /** Ticks a candidate stays live. {@code 0} permits only a same-tick sound. Negative clamps to 0. */
        public Builder<T> expireAfterTicks(int ticks) {
            this.expireAfterTicks = Math.max(0, ticks);
            return this;
        }

        public Builder<T> candidateFilter(BiPredicate<class_1657, T> filter) {
            this.candidateFilter = Objects.requireNonNull(filter, "filter");
            return this;
        }

        /** Vetoes a {@link SoundHeard} before it is correlated. Return true to swallow it. */
        public Builder<T> intercept(Predicate<SoundHeard> intercept) {
            // No null check; passing null removes any earlier intercept.
            this.intercept = intercept;
            return this;
        }

        /**
         * When no candidate matched, resolve to the nearest player accepted by {@code accept}. The
         * radius bound still applies.
         */
        public Builder<T> fallbackToNearest(Predicate<class_1657> accept) {
            // Passing null turns the fallback off.
            this.fallback = accept;
            return this;
        }

        /** Receives each resolved {@link Attribution}. */
        public Builder<T> onAttributed(Consumer<Attribution<T>> onAttributed) {
            this.onAttributed = Objects.requireNonNull(onAttributed, "onAttributed");
            return this;
        }

        public SoundAttributor<T> build() {
            return new SoundAttributor<>(this);
        }

        /** Builds the attributor, registers it with {@link WalksyLib}, and returns it. */
        public SoundAttributor<T> register() {
            SoundAttributor<T> attributor = this.build();
            // Registration happens once per call; calling register twice adds two separate
            // attributors.
            WalksyLib.getInstance().getSoundAttributors().register(attributor);
            return attributor;
        }
    }
}
