package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.api.render.WLGraphics3D;

import net.minecraft.class_11658;
import net.minecraft.class_11659;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts the 3D render event during world rendering.
 */
@Mixin(class_761.class)
public abstract class LevelRendererMixin {


	/**
	 * Build a 3D graphics adapter over the submit collector, post the event, then finish the adapter so
	 * its queued work is drawn with the world pass.
	 */
	@Inject(method = "method_72916", at = @At("TAIL"))
	private void onSubmitEntities(class_4587 matrices, class_11658 renderStates, class_11659 orderedRenderCommandQueue, CallbackInfo ci) {
		// Built on the frame's matrices and submit queue so queued shapes share this pass's
		// transforms.
		WLGraphics3D g = new WLGraphics3D(matrices, orderedRenderCommandQueue, class_310.method_1551().method_61966());
		WalksyLibEvents.RENDER_3D.invoker().render(g);
		// Must run after every listener; without it the queued shapes are never drawn.
		g.finish();
	}

}
