// Stand-in for Minecraft's entity type (class_1299): players only, which come from login or the host.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = new class_1299<>();

    /** A new entity of this type in {@code level}; null, as players are not made by their type. */
    @Nullable
    public T method_5883(class_1937 level, class_3730 reason) { return null; }
}
