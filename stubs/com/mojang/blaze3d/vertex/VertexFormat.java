// Stand-in for blaze3d's vertex layout (VertexFormat): only named, never read; the constants live in net.minecraft.class_290.
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    /** Draw mode: quads. */
    public enum class_5596 {
        field_27382
    }

    public enum IndexType {
        INT
    }
}
