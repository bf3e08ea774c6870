/*
 * Overrides the text that the targeted category method returns. WLKeys is asked for a name for
 * this category, and when it gives one the vanilla method is skipped.
 */
package main.walksy.lib.core.mixin.core.keys;

import main.walksy.lib.core.platform.WLKeys;

import net.minecraft.class_2561;
import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives WalksyLib-owned key categories readable names.
 */
@Mixin(class_304.class_11900.class)
public abstract class KeyMappingCategoryMixin {

    @Inject(method = "method_74697", at = @At("HEAD"), cancellable = true)
    private void walksylib$categoryName(CallbackInfoReturnable<class_2561> cir) {
        String name = WLKeys.categoryName((class_304.class_11900) (Object) this);
        // A null name means WLKeys supplies nothing for this category, so the vanilla method runs
        // and returns its usual text.
        if (name != null) {
            cir.setReturnValue(class_2561.method_43470(name));
        }
    }
}
