package main.walksy.lib.core.render.preview;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.element.VanillaElement;
import main.walksy.lib.core.render.element.WLElementKind;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.element.WLVertexSink;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.gpu.WLTexture;

import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a captured preview texture into a screen-space rect (the pose is already applied) with a
 * fade alpha and clip. The texture is captured during the GUI renderer's picture-in-picture step,
 * after the blit was submitted, so everything that depends on it is read at draw time; until it
 * arrives the blit draws nothing.
 */
public final class PreviewEntityBlit implements VanillaElement {
    private final float x0;
    private final float y0;
    private final float x1;
    private final float y1;
    private final float alpha;
    @Nullable
    private final WLRect scissor;
    private final WLRect bounds;
    @Nullable
    private WLTexture texture;

    public PreviewEntityBlit(float x0, float y0, float x1, float y1, float alpha, @Nullable WLRect scissor) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.alpha = Math.max(0F, Math.min(1F, alpha));
        this.scissor = scissor;
        this.bounds = WLRect.covering(x0, y0, x1, y1);
    }

    /** Hands over the captured texture. */
    public PreviewEntityBlit texture(WLTexture texture) {
        this.texture = texture;
        return this;
    }

    @Override
    public WLElementKind kind() {
        return WLElementKind.PREMULTIPLIED;
    }

    @Override
    @Nullable
    public WLTexture texture() {
        return texture;
    }

    @Override
    @Nullable
    public WLRect scissorArea() {
        return scissor;
    }

    @Override
    public WLRect bounds() {
        return bounds;
    }

    /** One quad, premultiplied by the fade alpha; captured targets are stored bottom-up unless said otherwise. */
    @Override
    public void emit(WLVertexSink sink) {
        if (texture == null || alpha <= 0F) {
            return;
        }
        int a = Math.round(alpha * 255F);
        int color = a << 24 | a << 16 | a << 8 | a;
        float top = WLGpu.renderTargetsBottomUp() ? 1F : 0F;
        float bottom = 1F - top;
        sink.vertex(x0, y0).uv(0F, top).color(color);
        sink.vertex(x0, y1).uv(0F, bottom).color(color);
        sink.vertex(x1, y1).uv(1F, bottom).color(color);
        sink.vertex(x1, y0).uv(1F, top).color(color);
    }

    /** The vanilla state, resolving the texture when the GUI renderer reads it. */
    @Override
    public class_11244 state() {
        return new State();
    }

    private final class State implements class_11244 {
        @Override
        public RenderPipeline comp_4055() {
            return class_10799.field_59968;
        }

        @Override
        public class_11231 comp_4056() {
            WLTexture t = texture;
            if (t == null) {
                return class_11231.method_70899();
            }
            return class_11231.method_70900(t.view(), t.sampler() != null ? t.sampler()
                    : RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
        }

        @Override
        public void method_70917(class_4588 consumer) {
            emit(new WLVertexSink() {
                @Override
                public WLVertexSink vertex(float x, float y) {
                    consumer.method_22912(x, y, 0F);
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
            });
        }

        @Override
        @Nullable
        public class_8030 comp_4069() {
            return GuiContext.screen(scissor);
        }

        @Override
        public class_8030 comp_4274() {
            return GuiContext.screen(bounds);
        }
    }
}
