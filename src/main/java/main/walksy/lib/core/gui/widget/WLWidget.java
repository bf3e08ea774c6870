/*
 * Gives subclasses a drawing hook that receives a WLGraphics2D which GuiContext builds from the
 * vanilla extractor, and turns the narration and sound-manager overrides into no-ops. The render
 * override is final, so subclasses draw only by overriding extract.
 */
package main.walksy.lib.core.gui.widget;

import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public abstract class WLWidget extends class_339 {

    /**
     * Passes class_2561.method_43473() as the message, so a caller without a label supplies only
     * the bounds.
     */
    public WLWidget(int x, int y, int width, int height) {
        this(x, y, width, height, class_2561.method_43473());
    }

    public WLWidget(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void method_47399(class_6382 narrationElementOutput) {

    }

    @Override
    public void method_25354(class_1144 soundManager) {}

    /**
     * Wraps the vanilla extractor in a {@link WLGraphics2D} and hands it to {@link #extract}.
     */
    @Override
    protected final void method_48579(class_332 extractor, int mouseX, int mouseY, float delta) {
        this.extract(GuiContext.graphics(extractor), mouseX, mouseY, delta);
    }

    /**
     * Draws the widget; does nothing by default.
     */
    protected void extract(WLGraphics2D graphics, int mouseX, int mouseY, float delta) {}

}
