// Stand-in for blaze3d's texture format (TextureFormat).
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8
}
