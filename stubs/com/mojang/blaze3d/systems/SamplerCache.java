// Stand-in for blaze3d's sampler cache (SamplerCache): one shared sampler per filter and address mode.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_12137;

/** Equal requests give the same instance. */
public final class SamplerCache {
    private final Map<FilterMode, class_12137> clamped = new EnumMap<>(FilterMode.class);
    private final Map<FilterMode, class_12137> repeating = new EnumMap<>(FilterMode.class);

    SamplerCache() {
    }

    /** Clamp to edge. */
    public synchronized class_12137 method_75294(FilterMode filter) {
        return clamped.computeIfAbsent(filter, f -> new class_12137(f, false));
    }

    /** Repeating. */
    public synchronized class_12137 method_75297(FilterMode filter) {
        return repeating.computeIfAbsent(filter, f -> new class_12137(f, true));
    }
}
