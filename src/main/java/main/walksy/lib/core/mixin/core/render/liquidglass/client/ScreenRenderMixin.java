package main.walksy.lib.core.mixin.core.render.liquidglass.client;

import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.WLRenderSystem;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla screen background blur with a liquid-glass blur request; the vanilla call is
 * always cancelled.
 */
@Mixin(class_437.class)
public class ScreenRenderMixin {

    /**
     * Cancelling at HEAD means vanilla never blurs here; the blur happens only if the glass
     * uniforms later ask for it.
     */
    @Inject(method = "method_57734", at = @At("HEAD"), cancellable = true)
    private void walksylib$takeOverBlur(class_332 context, CallbackInfo ci) {
        // Only a request is recorded now; the glass pass later decides whether vanilla's blur
        // chain runs.
        WLRenderSystem.glassUniforms().requestScreenBlur(GuiContext.graphics(context));
        ci.cancel();
    }
}
