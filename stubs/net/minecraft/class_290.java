// Stand-in for Minecraft's vertex format constants (class_290): position-tex-colour, position-colour, position.
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    public static final VertexFormat field_1575 = new VertexFormat();
    public static final VertexFormat field_1576 = new VertexFormat();
    public static final VertexFormat field_1592 = new VertexFormat();

    private class_290() {
    }
}
