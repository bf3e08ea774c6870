// Stand-in for Minecraft's entity status packet (class_2663): a status byte for an entity, by network id.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_2663(int entityId, byte status) implements class_2596<class_2602> {
    /** The entity in {@code level}, or null when it is not there. */
    @Nullable
    public class_1297 method_11469(class_1937 level) { return level.method_8469(entityId); }

    public byte method_11470() { return status; }

    @Override
    public void method_65081(class_2602 listener) { listener.onEntityStatus(this); }
}
