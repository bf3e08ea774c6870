/*
 * Draws a single preview item state for the class_11239 base and records per-frame use so
 * PreviewItems can close renderers left unused. After each draw, modelOnTexture holds the item's
 * method_72239 value, which method_72113 compares against the next state.
 */
package main.walksy.lib.core.render.preview;

import net.minecraft.class_11239;
import net.minecraft.class_11684;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

public final class PreviewItemRenderer extends class_11239<PreviewItemRenderState> {

    /**
     * Packed light value passed to every item draw.
     */
    private static final int FULL_BRIGHT = 0xF000F0;

    private boolean usedOnThisFrame;
    private Object modelOnTexture;

    public PreviewItemRenderer(class_4597.class_4598 bufferSource) {
        super(bufferSource);
    }

    /**
     * Flags this renderer as prepared during the current frame (skipping its cleanup pass)
     */
    public void markUsed() {
        this.usedOnThisFrame = true;
    }

    /**
     * @return true when this renderer was used during the current frame
     */
    public boolean usedOnThisFrame() {
        return this.usedOnThisFrame;
    }

    /**
     * Resets the per-frame usage flag after cleanup scheduling is complete
     */
    public void resetUsedOnThisFrame() {
        this.usedOnThisFrame = false;
    }

    @Override
    public Class<PreviewItemRenderState> method_70903() {
        return PreviewItemRenderState.class;
    }

    @Override
    protected boolean method_72113(PreviewItemRenderState state) {
        // True only when the item's method_70948 is false and its method_72239 value equals the
        // one stored after the last draw.
        return !state.item().method_70948() && state.item().method_72239().equals(this.modelOnTexture);
    }

    @Override
    protected void method_70905(PreviewItemRenderState state, class_4587 poseStack) {
        // Negates the Y and Z axes before the item is drawn.
        poseStack.method_22905(1.0F, -1.0F, -1.0F);
        class_310.method_1551().field_1773.method_71114().method_71034(
                state.item().method_65608() ? class_308.class_11274.field_60027 : class_308.class_11274.field_60026);
        class_11684 dispatcher = class_310.method_1551().field_1773.method_72911();
        state.item().method_65604(poseStack, dispatcher.method_73003(), FULL_BRIGHT, class_4608.field_21444, 0);
        // Called after the item has submitted into the dispatcher's method_73003 buffer.
        dispatcher.method_73002();
        // Stored only after drawing, so method_72113 compares later states against what was last
        // drawn.
        this.modelOnTexture = state.item().method_72239();
    }

    @Override
    protected float method_70907(int height, int guiScale) {
        // Half the height as a float: height 32 gives 16.0.
        return height / 2.0F;
    }

    @Override
    protected String method_70906() {
        return "walksylib preview item";
    }
}
