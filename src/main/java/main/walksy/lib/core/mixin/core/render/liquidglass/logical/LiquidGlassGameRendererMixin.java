package main.walksy.lib.core.mixin.core.render.liquidglass.logical;

import main.walksy.lib.core.render.WLRenderSystem;

import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_757;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the game renderer to start the draw frame and drive the liquid-glass pass.
 */
@Mixin(class_757.class)
public abstract class LiquidGlassGameRendererMixin {

	/** Start a fresh frame of draw operations in our own renderer backend. */
	@Inject(method = "method_3192", at = @At("HEAD"))
	private void walksylib$beginGuiFrame(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
		// Runs at HEAD of the frame render so draw operations from the previous frame never leak
		// into this one.
		WLRenderSystem.beginFrame();
	}

	/**
	 * Runs vanilla's blur chain only when the glass uniforms ask for it.
	 */
	@Redirect(method = "method_57796",
		at = @At(value = "INVOKE",
			target = "Lnet/minecraft/class_279;method_1258(Lnet/minecraft/class_276;Lnet/minecraft/class_9922;)V"))
	private void walksylib$blurOnlyForScreens(class_279 chain, class_276 target, class_9922 pool) {
		// When the uniforms do not want vanilla blur, the chain is skipped entirely and the target
		// is left as it was.
		if (WLRenderSystem.glassUniforms().wantsVanillaBlur()) chain.method_1258(target, pool);
	}

	/** Draw the liquid-glass pass once the blur step has finished. */
	@Inject(method = "method_57796", at = @At("RETURN"))
	private void walksylib$renderLiquidGlass(CallbackInfo ci) {
		// Injected at RETURN so the glass reads the target after any blur chain above has run.
		WLRenderSystem.renderGlass();
	}
}
