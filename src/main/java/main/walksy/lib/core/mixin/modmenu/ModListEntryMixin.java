/*
 * Makes Mod Menu list entries for WalksyLib and for mods in WalksyLib's entry-point list draw an
 * extra layer through ModListEntryContentExtractor, and opens a WalksyLibPanelScreen in place of
 * Mod Menu's own config action. The constructor hook decides once per entry whether it qualifies,
 * and both later hooks return early when it does not. The render hook and the click hook work out
 * the entry's rectangle through the same four private helpers, so the drawn layer and the panel's
 * origin rectangle line up.
 */
package main.walksy.lib.core.mixin.modmenu;

import com.terraformersmc.modmenu.gui.widget.ModListWidget;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import com.terraformersmc.modmenu.util.mod.Mod;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.ModListEntryContentExtractor;

import net.minecraft.class_332;
import net.minecraft.class_4280;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModListEntry.class)
public abstract class ModListEntryMixin extends class_4280.class_4281<ModListEntry> {

    @Unique
    private ModListEntryContentExtractor extractor;

    @Unique
    private boolean depends, isLibrary;

    @Shadow
    @Final
    public Mod mod;

    @Shadow @Final protected ModListWidget list;

    @Shadow public abstract int getXOffset();

    @Shadow public abstract int getYOffset();

    /**
     * Runs after the entry's constructor, so the shadowed mod and list are already set. The flags
     * are computed only here, so a mod id added to the entry-point list later does not affect an
     * entry that already exists.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void init(Mod mod, ModListWidget list, CallbackInfo ci) {
        this.isLibrary = "walksylib".equals(this.mod.getId());
        this.depends = this.isLibrary || WalksyLib.getInstance().getModEntryPointList().contains(this.mod.getId());
        this.extractor = new ModListEntryContentExtractor(this.mod, this.list);
    }

    /**
     * Draws before the original method and never cancels, so Mod Menu's own rendering still runs
     * afterwards. It is skipped while a WalksyLibPanelScreen is open.
     */
    @Inject(method = "method_25343", at = @At("HEAD"), cancellable = true)
    public void renderHighlightGlass(
            class_332 drawContext,
            int mouseX,
            int mouseY,
            boolean hovered,
            float delta,
            CallbackInfo ci
    ) {
        if (!this.depends || WLClient.screen() instanceof WalksyLibPanelScreen) return;

        this.extractor.extract(
                GuiContext.graphics(drawContext),
                this.walksylib$left(),
                this.walksylib$contentTop(),
                this.walksylib$right(),
                this.walksylib$bottom(),
                hovered,
                this.list.method_25334() == (Object) this,
                delta
        );

    }

    @Inject (
            method = "openConfig",
            at = @At("HEAD"),
            cancellable = true
    )
    private void openWalksyConfigOnClick(CallbackInfo ci) {
        if (!this.depends) return;

        // The panel is given the same rectangle the render hook draws, as its origin.
        LiquidRect origin = ModListEntryContentExtractor.highlightRect(
                this.walksylib$left(),
                this.walksylib$contentTop(),
                this.walksylib$right(),
                this.walksylib$bottom()
        );
        WalksyLibPanelScreen screen = new WalksyLibPanelScreen(
                WLClient.screen(),
                this.mod.getName(),
                origin,
                ModListEntryContentExtractor.STYLE
        );
        // The WalksyLib entry itself opens the panel on all mods; any other qualifying entry opens
        // it with that mod's id preselected.
        WLClient.setScreen(this.isLibrary ? screen.openOnAllMods() : screen.preselect(this.mod.getId()));
        // Cancelling stops Mod Menu's own openConfig from running as well.
        ci.cancel();
    }

    @Unique
    private int walksylib$left() {
        return this.method_46426() + getXOffset();
    }

    @Unique
    private int walksylib$contentTop() {
        // The top edge uses method_73382, while the bottom edge uses method_46427 plus the height.
        return this.method_73382() + getYOffset();
    }

    @Unique
    private int walksylib$right() {
        return this.method_46426() + getXOffset() + this.method_25368();
    }

    @Unique
    private int walksylib$bottom() {
        return this.method_46427() + getYOffset() + this.method_25364();
    }
}
