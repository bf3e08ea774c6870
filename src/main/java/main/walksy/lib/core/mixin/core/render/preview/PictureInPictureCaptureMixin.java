package main.walksy.lib.core.mixin.core.render.preview;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.gpu.WLTexture;
import main.walksy.lib.core.render.preview.PreviewItems;

import net.minecraft.class_11239;
import net.minecraft.class_11246;
import net.minecraft.class_11256;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures entity and item previews into the picture-in-picture texture.
 */
@Mixin(class_11239.class)
public abstract class PictureInPictureCaptureMixin {

    /**
     * Target texture view; it can be null before vanilla has allocated it.
     */
    @Shadow
    private GpuTextureView field_60572;

    /**
     * Wrap {@link #field_60572} with a nearest-filtered sampler and let the entity or item previews render
     * into it; when either one handles the state, the vanilla path is skipped.
     */
    @Inject(method = "method_72114", at = @At("HEAD"), cancellable = true)
    private void walksylib$capturePreview(class_11256 state, class_11246 guiRenderState, CallbackInfo ci) {
        // Without a texture there is nothing to capture into, so vanilla handles the state.
        if (this.field_60572 == null) return;
        // Nearest filtering keeps captured pixels unsmoothed when sampled.
        WLTexture texture = WLTexture.wrap(this.field_60572, RenderSystem.getSamplerCache().method_75297(FilterMode.NEAREST));
        // Entity previews get the first try; item previews are tried only if entities decline,
        // thanks to short-circuit evaluation.
        if (WalksyLib.getInstance().getPreviewEntities().capture(state, texture) || PreviewItems.capture(state, texture)) ci.cancel();
    }
}
