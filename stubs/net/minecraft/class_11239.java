// Stand-in for Minecraft's picture-in-picture renderer (class_11239): draws a state offscreen, then blits the texture into the GUI.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import org.jetbrains.annotations.Nullable;

/** {@link #method_70913} sizes the texture to the state's box, redraws it unless {@link #method_72113} allows reuse, and queues its blit. */
public abstract class class_11239<T extends class_11256> implements AutoCloseable {
    /** The offscreen texture; null until the first prepare and after close. */
    @Nullable
    private GpuTextureView field_60572;

    protected class_11239(class_4597.class_4598 bufferSource) {
    }

    public abstract Class<T> method_70903();

    /** Whether the texture still shows {@code state}, so drawing can be skipped. */
    protected boolean method_72113(T state) {
        return false;
    }

    /** Draws {@code state}; the pose has its origin at the texture's centre line and one unit per state scale. */
    protected abstract void method_70905(T state, class_4587 pose);

    /** The y, in texture pixels, the pose origin is placed at. */
    protected float method_70907(int height, int guiScale) {
        return height / 2.0F;
    }

    /** Label of the offscreen texture. */
    protected abstract String method_70906();

    /** Prepares {@code state} for this frame and queues its blit on {@code guiState}. */
    public void method_70913(T state, class_11246 guiState, int guiScale) {
        int width = (state.comp_4124() - state.comp_4122()) * guiScale;
        int height = (state.comp_4125() - state.comp_4123()) * guiScale;
        if (width <= 0 || height <= 0) return;
        boolean fresh = field_60572 == null || field_60572.getWidth(0) != width || field_60572.getHeight(0) != height;
        if (fresh) {
            close();
            field_60572 = RenderSystem.getDevice().createTextureView(
                    RenderSystem.getDevice().createTexture(method_70906(), 0b1101, TextureFormat.RGBA8, width, height, 1, 1));
        }
        if (fresh || !method_72113(state)) {
            class_4587 pose = new class_4587();
            pose.translate(width / 2.0F, method_70907(height, guiScale), 0.0F);
            float scale = guiScale * state.comp_4133();
            pose.method_22905(scale, scale, scale);
            GpuTextureView previous = RenderSystem.outputColorTextureOverride();
            RenderSystem.setOutputColorTextureOverride(field_60572);
            method_70905(state, pose);
            RenderSystem.setOutputColorTextureOverride(previous);
        }
        method_72114(state, guiState);
    }

    @Override
    public void close() {
        if (field_60572 != null) {
            field_60572.close();
            field_60572 = null;
        }
    }

    /** Queues the blit of the texture over the state's box. */
    private void method_72114(T state, class_11246 guiState) {
        guiState.method_70919(new Blit(class_10799.field_59968,
                new class_11231(field_60572),
                state.comp_4122(), state.comp_4123(), state.comp_4124(), state.comp_4125(), state.comp_4128(), state.comp_4274()));
    }

    /** A textured quad over (x0,y0)-(x1,y1) showing the whole texture. */
    private record Blit(RenderPipeline comp_4055, class_11231 comp_4056, int x0, int y0, int x1, int y1,
                        @Nullable class_8030 comp_4069, @Nullable class_8030 comp_4274) implements class_11244 {
        @Override
        public void method_70917(class_4588 consumer) {
            consumer.method_22912(x0, y0, 0).method_22913(0, 0).method_39415(0xFFFFFFFF);
            consumer.method_22912(x0, y1, 0).method_22913(0, 1).method_39415(0xFFFFFFFF);
            consumer.method_22912(x1, y1, 0).method_22913(1, 1).method_39415(0xFFFFFFFF);
            consumer.method_22912(x1, y0, 0).method_22913(1, 0).method_39415(0xFFFFFFFF);
        }
    }
}
