/*
 * Suppresses Mod Menu's selection highlight whenever the selected mod is WalksyLib or a mod in
 * WalksyLib's entry-point list. Those entries get their own drawing from ModListEntryMixin
 * instead, so the two highlights do not overlap.
 */
package main.walksy.lib.core.mixin.modmenu;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;

import main.walksy.lib.core.WalksyLib;

import net.minecraft.class_332;
import net.minecraft.class_350;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin (ModListWidget.class)
public class ModListWidgetMixin<E extends class_350.class_351<E>> {

    @Shadow @Nullable private String selectedModId;

    @Inject (method = "drawSelectionHighlight", at = @At ("HEAD"), cancellable = true)
    public void hideSelectionHighlight(class_332 context, int x, int y, int width, int height, int borderColor, int fillColor, CallbackInfo ci) {

        // The literal comes first in the equals call, so a null selectedModId does not throw
        // there.
        if ("walksylib".equals(this.selectedModId) || WalksyLib.getInstance().getModEntryPointList().contains(this.selectedModId)) {
            ci.cancel();
        }
    }
}
