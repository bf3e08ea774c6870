/*
 * At the head of the HUD render method, posts RENDER_HUD with a GuiContext wrapper and the tick
 * counter, then has WalksyLib render its HUD spaces. Both therefore run before any of the vanilla
 * method's own drawing.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.GuiContext;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class HudMixin {

    @Inject(method = "method_1753", at = @At("HEAD"))
    private void onExtractRenderState(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Event listeners are called before the HUD spaces render, so their draw calls are issued
        // first.
        WalksyLibEvents.RENDER_HUD.invoker().render(GuiContext.graphics(context), tickCounter);
        WalksyLib.getInstance().getHudSpaces().renderAll(GuiContext.graphics(context));
    }

}
