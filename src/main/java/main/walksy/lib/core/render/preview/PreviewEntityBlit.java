package main.walksy.lib.core.render.preview;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.element.VanillaElement;
import main.walksy.lib.core.render.element.WLElementKind;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.element.WLShape;
import main.walksy.lib.core.render.element.WLVertexSink;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.gpu.WLTexture;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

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
    /** White premultiplied by the fade alpha. */
    private final int color;
    @Nullable
    private final WLRect scissor;
    @Nullable
    private WLTexture texture;

    public PreviewEntityBlit(float x0, float y0, float x1, float y1, float alpha, @Nullable WLRect scissor) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        // Expects alpha in 0..1. At 0.5 it rounds to 128, giving 0x80808080. Below about 0.002 it
        // rounds to 0, and the blit hides.
        int a = Math.round(alpha * 255F);
        this.color = a << 24 | a << 16 | a << 8 | a;
        this.scissor = scissor;
    }

    /** Hands over the captured texture. */
    public PreviewEntityBlit texture(WLTexture texture) {
        this.texture = texture;
        return this;
    }

    /** Whether there is anything to draw yet. */
    private boolean shown() {
        // A colour of 0 means fully faded out, so that draws nothing as well.
        return texture != null && color != 0;
    }

    /** The quad with the texture as it is now; captured targets are stored bottom-up unless said otherwise. */
    private WLShape quad() {
        // For bottom-up targets v runs from 1 at y0 to 0 at y1, which flips the image upright.
        float top = WLGpu.renderTargetsBottomUp() ? 1F : 0F;
        // An identity pose, because the corners are already in screen space.
        return WLShape.rect(WLElementKind.PREMULTIPLIED, texture, scissor, new Matrix3x2f(),
                x0, y0, x1, y1, 0F, top, 1F, 1F - top, color);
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
        return WLRect.covering(x0, y0, x1, y1);
    }

    @Override
    public void emit(WLVertexSink sink) {
        if (shown()) {
            quad().emit(sink);
        }
    }

    /** The vanilla state, adapted through {@link GuiContext} each time the GUI renderer reads it. */
    @Override
    public class_11244 state() {
        return new class_11244() {
            @Override
            public RenderPipeline comp_4055() {
                // Rebuilt on each read, so a texture handed over after submission is still used.
                return GuiContext.vanilla(quad()).comp_4055();
            }

            @Override
            public class_11231 comp_4056() {
                return GuiContext.vanilla(quad()).comp_4056();
            }

            @Override
            public void method_70917(class_4588 consumer) {
                // Emits nothing before the texture arrives or while fully faded.
                if (shown()) {
                    GuiContext.vanilla(quad()).method_70917(consumer);
                }
            }

            @Override
            @Nullable
            public class_8030 comp_4069() {
                // Null when the blit is unclipped.
                return GuiContext.screen(scissor);
            }

            @Override
            public class_8030 comp_4274() {
                return GuiContext.screen(bounds());
            }
        };
    }
}
