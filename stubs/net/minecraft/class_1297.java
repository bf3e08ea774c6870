// Stand-in for Minecraft's entity (class_1297): type, level, network id, UUID, position and tracked data.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1297 {
    private final class_1299<?> type;
    public final class_1937 level;
    private final Tracker tracker = new Tracker();
    private int id;
    public UUID uuid = UUID.randomUUID();
    public class_243 position = new class_243(0, 0, 0);

    public class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
    }

    public class_1299<?> method_5864() { return type; }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public UUID method_5667() { return uuid; }

    public class_243 method_73189() { return position; }

    public Tracker method_5841() { return tracker; }

    /** Whether this entity is hidden from {@code player}. */
    public boolean method_5756(class_1657 player) { return false; }

    /** A key of tracked entity data, with its default value. */
    public record Key<T>(String name, T defaultValue) {}

    /** Tracked entity data: a value per key, the key's default until set. */
    public static final class Tracker {
        private final Map<Key<?>, Object> values = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T method_12789(Key<T> key) { return (T) values.getOrDefault(key, key.defaultValue()); }

        public <T> void method_12778(Key<T> key, T value) { values.put(key, value); }
    }
}
