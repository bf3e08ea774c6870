/*
 * Supplies a method_25420 on ModsScreen that chooses between two background paths depending on
 * method_73150.
 */
package main.walksy.lib.core.mixin.modmenu;

import com.terraformersmc.modmenu.gui.ModsScreen;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ModsScreen.class)
public abstract class ModsScreenMixin extends class_437 {

    /**
     * Exists only because class_437 is built from a title, so a subclass has to call that
     * constructor.
     */
    protected ModsScreenMixin(class_2561 title) {
        super(title);
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (this.method_73150()) {
            this.method_52752(graphics);
        } else {
            // method_57728 is called only when the client's field_1687 is null; method_57734 and
            // method_72738 run either way.
            if (this.field_22787.field_1687 == null) {
                this.method_57728(graphics, delta);
            }

            this.method_57734(graphics);
            this.field_22787.field_1705.method_72738();
        }
    }
}
