/*
 * Forwards keyboard input to WalksyLib and then to KEY_INPUT listeners. The hook sits just before
 * the handler's class_9919.method_61939 call, so key events that return before that call are not
 * reported.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardHandlerMixin {

	@Inject(
		method = "method_1466",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_9919;method_61939()V"
		)
	)
	public void onKey(long window, int action, class_11908 input, CallbackInfo ci) {
		// WalksyLib's handler receives no comp_4797 value; the event adds it as a fourth argument.
		// Neither call can cancel the key.
		WalksyLib.getInstance().onKeyInput(input.comp_4795(), action, input.comp_4796());
		WalksyLibEvents.KEY_INPUT.invoker().key(input.comp_4795(), action, input.comp_4796(), input.comp_4797());
	}

}
