/*
 * Reports mouse buttons, scrolling and dropped files. The button and scroll hooks sit before the
 * handler's class_9919.method_61939 call, so input that returns earlier is not reported. File
 * drops are caught at the head of their method.
 */
package main.walksy.lib.core.mixin.events;

import java.nio.file.Path;
import java.util.List;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_11910;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseHandlerMixin {

	@Inject(
			method = "method_1601",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_9919;method_61939()V"
			)
	)
	public void onButton(long window, class_11910 input, int action, CallbackInfo ci) {
		// WalksyLib's mouse handler sees the button before event listeners do. Neither can cancel
		// the input, so vanilla handling continues after both.
		WalksyLib.getInstance().getMouseHandler().onButton(input.comp_4801(), action);
		WalksyLibEvents.MOUSE_BUTTON_INPUT.invoker().button(input.comp_4801(), action, input.comp_4797());
	}

	@Inject(
			method = "method_1598",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/class_9919;method_61939()V"
			)
	)
	public void onScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
		WalksyLibEvents.MOUSE_SCROLL_INPUT.invoker().scroll(horizontal, vertical);
	}

	@Inject(method = "method_29616", at = @At("HEAD"))
	public void onDropFile(long handle, List<Path> paths, int invalidFiles, CallbackInfo ci) {
		// Only the path list reaches WalksyLib; listeners also receive the invalid-file count.
		WalksyLib.getInstance().onFileDrop(paths);
		WalksyLibEvents.FILE_DROP.invoker().dropFile(paths, invalidFiles);
	}

}
