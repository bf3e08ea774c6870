/*
 * Immutable description of one item preview drawn into a pixel rectangle, exposed to the
 * class_11256 interface through the comp_ accessors.
 */
package main.walksy.lib.core.render.preview;

import net.minecraft.class_11256;
import net.minecraft.class_11540;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;

public record PreviewItemRenderState(
        String key,
        class_11540 item,
        int x0,
        int y0,
        int x1,
        int y1,
        float scale,
        @Nullable class_8030 scissorArea,
        @Nullable class_8030 bounds) implements class_11256 {

    public static PreviewItemRenderState of(String key, class_11540 item, int x0, int y0, int x1, int y1, @Nullable class_8030 scissorArea) {
        // Scale is the rectangle width: x0 10 and x1 42 give scale 32; bounds come from
        // method_71535 over the same corners and scissor.
        return new PreviewItemRenderState(key, item, x0, y0, x1, y1, x1 - x0, scissorArea,
                class_11256.method_71535(x0, y0, x1, y1, scissorArea));
    }

    public String rendererKey() {
        // Key plus pixel size, so key sword at 32 by 24 gives sword@32x24, and one key drawn at
        // two sizes gets two renderers.
        return this.key + "@" + (this.x1 - this.x0) + "x" + (this.y1 - this.y0);
    }

    public int comp_4122() {
        return this.x0;
    }

    public int comp_4123() {
        return this.y0;
    }

    public int comp_4124() {
        return this.x1;
    }

    public int comp_4125() {
        return this.y1;
    }

    public float comp_4133() {
        return this.scale;
    }

    @Nullable
    public class_8030 comp_4128() {
        return this.scissorArea;
    }

    @Nullable
    public class_8030 comp_4274() {
        return this.bounds;
    }
}
