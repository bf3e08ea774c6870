package main.walksy.lib.core.mixin.core.render.msdf;

import java.util.List;

import main.walksy.lib.core.render.WLRenderSystem;

import net.minecraft.class_11228;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Flushes our retained MSDF text buffer at the end of {@code method_71291} when the renderer's shadowed
 * list is non-empty, then draws the top glass layer and the dev overlay.
 */
@Mixin(class_11228.class)
public class MsdfGuiRendererMixin {

    /**
     * Shadowed so the hook can tell whether the renderer had anything queued this pass.
     */
    @Shadow
    @Final
    private List<?> field_59915;

    /**
     * Runs after vanilla drawing so the text, top glass and dev overlay end up above it.
     */
    @Inject(method = "method_71291", at = @At("RETURN"))
    private void walksylib$flushMsdfText(CallbackInfo ci) {
        // With an empty list the text flush is skipped; top glass and dev overlay still draw every
        // time.
        if (!this.field_59915.isEmpty()) {
            WLRenderSystem.flushText();
        }
        WLRenderSystem.renderGlassTop();
        WLRenderSystem.flushDev();
    }
}
