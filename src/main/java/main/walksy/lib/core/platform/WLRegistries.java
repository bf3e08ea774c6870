package main.walksy.lib.core.platform;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

/** Registry lookups that hide Minecraft registry API churn. */
public final class WLRegistries {
    /**
     * Holds only static lookups, so it is never instantiated.
     */
    private WLRegistries() {
    }

    /** The registry id of a sound event, e.g. {@code minecraft:item.shield.break}. */
    public static class_2960 soundId(class_3414 sound) {
        return sound.method_14833();
    }
}
