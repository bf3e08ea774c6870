// Stand-in for Minecraft's entity type (class_1299): an id and a factory that makes the entity in a level.
package net.minecraft;

import java.util.function.BiFunction;

import org.jetbrains.annotations.Nullable;

public final class class_1299<T extends class_1297> {
    /** Players are not made by their type; they come from login or the host. */
    public static final class_1299<class_1657> PLAYER = new class_1299<>("player", null);

    public final String id;
    @Nullable private final BiFunction<class_1299<T>, class_1937, T> factory;

    public class_1299(String id, @Nullable BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    /** A new entity of this type in {@code level}, or null when this type cannot be made so. */
    @Nullable
    public T method_5883(class_1937 level, class_3730 reason) { return factory == null ? null : factory.apply(this, level); }

    @Override public String toString() { return id; }
}
