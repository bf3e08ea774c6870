// Stand-in for Minecraft's entity type (class_1299): players, which come from login or the host, and one plain mob type.
package net.minecraft;

import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = new class_1299<>(null);
    public static final class_1299<class_1297> ZOMBIE = new class_1299<>(level -> new class_1297(class_1299.ZOMBIE, level));

    @Nullable private final Function<class_1937, T> factory;

    private class_1299(@Nullable Function<class_1937, T> factory) { this.factory = factory; }

    /** A new entity of this type in {@code level}; null for players, which are not made by their type. */
    @Nullable
    public T method_5883(class_1937 level, class_3730 reason) { return factory == null ? null : factory.apply(level); }
}
