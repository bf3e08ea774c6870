package main.walksy.lib.core.mixin.core.render.perf;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.GuiContext;

import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the vanilla loading overlay to warm the panel's static layer behind it during loading.
 */
@Mixin(class_425.class)
public abstract class LoadingOverlayWarmupMixin {

    /**
     * Fade start time; -1 means the fade has not started yet.
     */
    @Shadow
    private long field_17771;

    /**
     * Shift the overlay's fade clock by our warm cost, so the reveal animation starts when the
     * panel is ready instead of when its layer finishes building.
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void walksylib$warmPanel(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Shifting only after the fade starts keeps the -1 sentinel intact.
        if (this.field_17771 != -1L) {
            // Adding the warm cost to the start time delays the fade by that amount, so a return
            // of 0 leaves the timing unchanged.
            this.field_17771 += WalksyLib.getInstance().getPanelWarmup().onLoadingFinished(GuiContext.graphics(context));
        }
    }
}
