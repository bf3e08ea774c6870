// Stand-in for Minecraft's GUI draw context (class_332): pose, scissor stack and the GUI render state; fills are recorded.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final class_310 client;
    public final ScissorStack field_44659 = new ScissorStack();
    public final class_11246 field_59826;
    /** The fills made through this context, in order; other vanilla draws are not recorded. */
    public final List<Draw> draws = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public class_332(class_310 client, class_11246 renderState, int mouseX, int mouseY) {
        this.client = client;
        this.field_59826 = renderState;
    }

    /** One recorded draw: its kind ("fill") and colour. */
    public record Draw(String kind, int color) {}

    public Matrix3x2fStack method_51448() { return pose; }

    /** Clips to the rectangle (x0,y0)-(x1,y1), transformed by the current pose and intersected with the current clip. */
    public void method_44379(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f()), b = pose.transformPosition(x1, y1, new Vector2f());
        int l = (int) Math.floor(Math.min(a.x, b.x)), t = (int) Math.floor(Math.min(a.y, b.y));
        field_44659.push(new class_8030(l, t, (int) Math.ceil(Math.max(a.x, b.x)) - l, (int) Math.ceil(Math.max(a.y, b.y)) - t));
    }

    public void method_44380() { field_44659.pop(); }

    public boolean method_58135(int x, int y) { return field_44659.contains(x, y); }

    public int method_51421() { return client.method_22683().method_4486(); }

    public int method_51443() { return client.method_22683().method_4502(); }

    /** Starts a new stratum: later elements draw above everything submitted so far. */
    public void method_71048() { field_59826.method_71058(); }

    /** Asks for the background blur under the current stratum. */
    public void method_71278() { client.field_1773.requestBlur(); }

    public class_1058 method_72741(class_4730 material) { return client.method_1554().sprite(material); }

    /**
     * Item, text and sprite draws do nothing here and go unrecorded; Minecraft's draw them.
     */
    public void method_51427(class_1799 stack, int x, int y) {}

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {}

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {}

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {}

    /**
     * Only the colour is recorded; Minecraft's submits a coloured rectangle.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) { draws.add(new Draw("fill", color)); }
}
