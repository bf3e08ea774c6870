// Stand-in for blaze3d's blend state (BlendFunction): the constants the project names.
package com.mojang.blaze3d.pipeline;

public enum BlendFunction {
    TRANSLUCENT,
    TRANSLUCENT_PREMULTIPLIED_ALPHA
}
