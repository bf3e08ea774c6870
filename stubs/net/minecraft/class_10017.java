// Stand-in for Minecraft's entity render state (class_10017): what the renderer reads of an entity for one frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_10017 {
    /** Packed light. */
    public int field_61820;
    /** Extra per-frame attachments (leashes and the like). */
    public final List<Object> field_61823 = new ArrayList<>();
    /** Outline colour (0 none). */
    public int field_61821;
    /** The name tag shown above the entity, or null. */
    @Nullable public class_2561 field_53337;
}
