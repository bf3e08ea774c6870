package main.walksy.lib.core.mixin.core.render.preview;

import main.walksy.lib.core.render.preview.PreviewItems;

import net.minecraft.class_11228;
import net.minecraft.class_11246;
import net.minecraft.class_11256;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets {@code PreviewItems} prepare WalksyLib's preview items in place of vanilla's prepare step, and
 * clears previews that went unused.
 */
@Mixin(class_11228.class)
public abstract class GuiRendererPreviewItemsMixin {

    /**
     * Render state passed on to PreviewItems so it can prepare previews the same way vanilla
     * would.
     */
    @Shadow
    @Final
    class_11246 field_59914;
    /**
     * Buffer source passed to PreviewItems for preparing preview items.
     */
    @Shadow
    @Final
    private class_4597.class_4598 field_59917;

    /**
     * Runs at HEAD so PreviewItems can take the state before vanilla prepares it.
     */
    @Inject(method = "method_70888", at = @At("HEAD"), cancellable = true)
    private void walksylib$preparePreviewItem(class_11256 state, int guiScale, CallbackInfo ci) {
        // True means PreviewItems handled the state and vanilla must not also prepare it.
        if (PreviewItems.prepare(state, this.field_59914, this.field_59917, guiScale)) {
            ci.cancel();
        }
    }

    /** Drop item previews that were not used this frame. */
    @Inject(method = "method_72109", at = @At("TAIL"))
    private void walksylib$clearUnusedPreviewItems(CallbackInfo ci) {
        // At TAIL, after all prepares this frame, so only previews untouched this frame are
        // dropped.
        PreviewItems.clearUnused();
    }
}
