/*
 * Wraps a class_332 so library widgets can draw through it. It passes calls through for the pose,
 * scissor, text, items, sprites and widgets, and submit turns a WLElement into a class_11244
 * render state that is queued on the extractor's field_59826. graphics caches one WLGraphics2D for
 * the most recently seen class_332 and builds a new one only when a different instance arrives.
 * Elements other than VanillaElement are wrapped in a VanillaState record, which picks a pipeline
 * by element kind, builds a texture setup, converts the rectangles and emits vertices through a
 * ConsumerSink adapter. Two custom pipelines are built and precompiled on first use, then kept in
 * static fields.
 */
package main.walksy.lib.core.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import main.walksy.lib.core.render.element.VanillaElement;
import main.walksy.lib.core.render.element.WLElement;
import main.walksy.lib.core.render.element.WLElementKind;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.element.WLVertexSink;
import main.walksy.lib.core.render.gpu.WLTexture;

import net.minecraft.class_1044;
import net.minecraft.class_1058;
import net.minecraft.class_10789;
import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_1799;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4588;
import net.minecraft.class_4730;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/** Facade over {@link class_332} for direct and retained widget draw calls. */
public final class GuiContext {
    /**
     * Single-entry cache for graphics(), so a caller passing the same class_332 repeatedly reuses
     * one wrapper.
     */
    private static class_332 lastExtractor;
    private static WLGraphics2D lastGraphics;
    private static RenderPipeline cornerPipeline;
    private static RenderPipeline checkerPipeline;

    private final class_332 extractor;

    private GuiContext(class_332 extractor) {
        this.extractor = extractor;
    }

    public static WLGraphics2D graphics(class_332 extractor) {
        // The comparison is by identity. Alternating between two extractors rebuilds the wrapper
        // every time, because only the last one is remembered.
        if (lastExtractor != extractor || lastGraphics == null) {
            lastGraphics = new WLGraphics2D(new GuiContext(extractor));
            lastExtractor = extractor;
        }

        return lastGraphics;
    }

    @Nullable
    public static WLRect rect(@Nullable class_8030 rectangle) {
        // Builds a WLRect from the rectangle's four int accessors, and screen() converts back
        // through left, top, width and height. Both map null to null, so a missing scissor or
        // bounds passes through as null.
        return rectangle == null
                ? null
                : new WLRect(
                rectangle.method_49620(),
                rectangle.method_49618(),
                rectangle.comp_1196(),
                rectangle.comp_1197());
    }

    @Nullable
    public static class_8030 screen(@Nullable WLRect rect) {
        return rect == null
                ? null
                : new class_8030(rect.left(), rect.top(), rect.width(), rect.height());
    }

    public class_332 extractor() {
        return extractor;
    }

    public Matrix3x2fStack pose() {
        return extractor.method_51448();
    }

    @Nullable
    public WLRect scissor() {
        // Reads the current scissor from the extractor's field_44659 and converts it, giving null
        // when no area comes back.
        return rect(extractor.field_44659.method_70863());
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        extractor.method_44379(x0, y0, x1, y1);
    }

    public void disableScissor() {
        extractor.method_44380();
    }

    public boolean containsPointInScissor(int x, int y) {
        return extractor.method_58135(x, y);
    }

    public int guiWidth() {
        return extractor.method_51421();
    }

    public int guiHeight() {
        return extractor.method_51443();
    }

    public void pointingHandCursor() {
        // Intentionally a no-op.
    }

    public void nextStratum() {
        extractor.method_71048();
    }

    public void blurBeforeThisStratum() {
        extractor.method_71278();
    }

    public class_1058 sprite(class_2960 atlas, class_2960 texture) {
        return extractor.method_72741(new class_4730(atlas, texture));
    }

    public void item(class_1799 stack, int x, int y) {
        extractor.method_51427(stack, x, y);
    }

    public void itemDecorations(class_327 font, class_1799 stack, int x, int y) {
        extractor.method_51431(font, stack, x, y);
    }

    public void text(class_327 font, String text, int x, int y, int color, boolean shadow) {
        extractor.method_51433(font, text, x, y, color, shadow);
    }

    public void blitSprite(class_2960 sprite, int x, int y, int width, int height) {
        extractor.method_52706(class_10799.field_56883, sprite, x, y, width, height);
    }

    public WLTexture texture(class_2960 id) {
        // A new WLTexture is built on every call from the two handles of the texture registered
        // under id, so the result is not cached here.
        class_1044 texture = class_310.method_1551().method_1531().method_4619(id);
        return WLTexture.wrap(texture.method_71659(), texture.method_75484());
    }

    public void widget(class_339 widget, int mouseX, int mouseY, float delta) {
        widget.method_25394(extractor, mouseX, mouseY, delta);
    }

    public boolean hudHidden() {
        return class_310.method_1551().field_1690.field_1842;
    }

    public void extractHud() {
        class_310 minecraft = class_310.method_1551();
        minecraft.field_1705.method_1753(extractor, minecraft.method_61966());
    }

    public void submit(WLElement element) {
        // Queues the state instead of drawing it now. The element's vertices are produced only
        // when that state is later asked for them.
        extractor.field_59826.method_70919(vanilla(element));
    }

    /** The vanilla render state behind an element; {@link VanillaElement}s supply their own. */
    public static class_11244 vanilla(WLElement element) {
        // A VanillaElement supplies its own state unchanged. Any other element gets a new
        // VanillaState on every call, which captures its kind, texture, scissor and bounds at that
        // moment.
        if (element instanceof VanillaElement vanilla) {
            return vanilla.state();
        }
        return new VanillaState(
                element,
                pipeline(element.kind()),
                textureSetup(element.texture()),
                screen(element.scissorArea()),
                screen(element.bounds()));
    }

    private static class_11231 textureSetup(@Nullable WLTexture texture) {
        // With no texture, the setup from method_70899 is used. A texture without its own sampler
        // falls back to the cache's NEAREST sampler, so texels are not blended when scaled.
        if (texture == null) {
            return class_11231.method_70899();
        }
        return class_11231.method_70900(
                texture.view(),
                texture.sampler() != null
                        ? texture.sampler()
                        : RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
    }

    private static RenderPipeline pipeline(WLElementKind kind) {
        // TEXTURED and ROUNDED_TEXTURED share one pipeline, while CORNER and CHECKER are served by
        // the two pipelines built on demand below.
        return switch (kind) {
            case FLAT -> class_10799.field_56879;
            case TEXTURED, ROUNDED_TEXTURED -> class_10799.field_56883;
            case PREMULTIPLIED -> class_10799.field_59968;
            case GRAYSCALE -> class_10799.field_61742;
            case INVERT -> class_10799.field_61068;
            case CORNER -> cornerPipeline();
            case CHECKER -> checkerPipeline();
        };
    }

    private static RenderPipeline cornerPipeline() {
        // The pipeline is built and precompiled only the first time a CORNER element is drawn,
        // then reused for every later element.
        if (cornerPipeline == null) {
            cornerPipeline = matricesPipeline("pipeline/rounded_gradient_rect", "program/rounded_corner");
        }
        return cornerPipeline;
    }

    private static RenderPipeline checkerPipeline() {
        if (checkerPipeline == null) {
            checkerPipeline = matricesPipeline("pipeline/rounded_checker", "program/rounded_checker");
        }
        return checkerPipeline;
    }

    private static RenderPipeline matricesPipeline(String location, String fragment) {
        // Both custom pipelines share the walksylib core/rounded_corner vertex shader and differ
        // only in location and fragment shader. They blend translucently with no depth test or
        // depth write, and are precompiled at creation so the first draw does not stall on
        // compilation.
        RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("walksylib", location))
                .withVertexShader(class_2960.method_60655("walksylib", "core/rounded_corner"))
                .withFragmentShader(class_2960.method_60655("walksylib", fragment))
                .withUniform("DynamicTransforms", class_10789.field_60031)
                .withUniform("Projection", class_10789.field_60031)
                .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withDepthWrite(false)
                .build();
        RenderSystem.getDevice().precompilePipeline(pipeline);
        return pipeline;
    }

    /**
     * Render state handed to the extractor. It holds the element itself rather than its vertices,
     * so geometry is generated only when method_70917 supplies a consumer.
     */
    private record VanillaState(
            WLElement element,
            RenderPipeline pipeline,
            class_11231 textureSetup,
            @Nullable class_8030 scissorArea,
            @Nullable class_8030 bounds) implements class_11244 {

        @Override
        public RenderPipeline comp_4055() {
            return pipeline;
        }

        @Override
        public class_11231 comp_4056() {
            return textureSetup;
        }

        @Override
        public void method_70917(class_4588 consumer) {
            // A fresh ConsumerSink wraps each consumer, so the element writes straight into
            // whatever buffer the caller provides.
            element.emit(new ConsumerSink(consumer));
        }

        @Override
        @Nullable
        public class_8030 comp_4069() {
            return scissorArea;
        }

        @Override
        @Nullable
        public class_8030 comp_4274() {
            return bounds;
        }
    }

    /**
     * Adapts WLVertexSink to class_4588. Every method returns this, so an element can chain
     * vertex(x, y).uv(u, v).color(argb) for each vertex.
     */
    private record ConsumerSink(class_4588 consumer) implements WLVertexSink {
        @Override
        public WLVertexSink vertex(float x, float y) {
            // Elements give only x and y, so each vertex is written with a z of 0.
            consumer.method_22912(x, y, 0.0F);
            return this;
        }

        @Override
        public WLVertexSink uv(float u, float v) {
            consumer.method_22913(u, v);
            return this;
        }

        @Override
        public WLVertexSink color(int argb) {
            consumer.method_39415(argb);
            return this;
        }
    }
}
