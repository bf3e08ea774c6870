// Stand-in for Minecraft's GPU sampler (class_12137): a filter and whether coordinates repeat; shared through SamplerCache.
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

public record class_12137(FilterMode filter, boolean repeat) {
}
