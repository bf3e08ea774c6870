// Stand-in for Minecraft's game renderer (class_757): one frame = level submit, HUD, overlay or screen (background, then the screen), blur, then the GUI renderer.
package net.minecraft;

import java.util.List;

/** Owns the GUI render state and renderer, the level renderer, the feature dispatcher and the blur chain. */
public class class_757 {
    private final class_310 client;
    private final class_11246 guiState = new class_11246();
    private final class_4597.class_4598 bufferSource = new class_4597.class_4598();
    private final class_11228 guiRenderer = new class_11228(guiState, bufferSource);
    private final class_761 levelRenderer = new class_761();
    private final class_11684 featureDispatcher = new class_11684();
    private final class_308 lighting = new class_308();
    private final class_279 blur = new class_279("blur");
    private final class_9922 targetPool = new class_9922();
    private boolean blurRequested;

    public class_757(class_310 client) {
        this.client = client;
    }

    /** Renders one frame: level submit, HUD, overlay or screen, blur if asked, then the GUI renderer. */
    public void method_3192(class_9779 tracker, boolean renderLevel) {
        guiState.reset();
        blurRequested = false;
        class_276 target = client.method_1522();
        class_1041 window = client.method_22683();
        if (target.field_1482 != window.method_4489() || target.field_1481 != window.method_4506()) {
            target.resize(window.method_4489(), window.method_4506());
        }
        if (renderLevel && client.field_1687 != null) {
            levelRenderer.method_72916(new class_4587(), new class_11658(), featureDispatcher.method_73003());
            featureDispatcher.method_73002();
        }
        int mouseX = (int) client.mouse.guiX();
        int mouseY = (int) client.mouse.guiY();
        float delta = tracker.method_60637(false);
        class_332 context = new class_332(client, guiState, mouseX, mouseY);
        if (client.field_1687 != null && !client.field_1690.field_1842) {
            client.field_1705.method_1753(context, tracker);
        }
        class_4071 overlay = client.method_18506();
        if (overlay != null) {
            overlay.method_25394(context, mouseX, mouseY, delta);
        } else if (client.field_1755 != null) {
            client.field_1755.method_25420(context, mouseX, mouseY, delta);
            client.field_1755.method_25394(context, mouseX, mouseY, delta);
        }
        if (blurRequested) {
            method_57796();
        }
        int guiScale = client.method_22683().method_4495();
        for (class_11256 state : List.copyOf(guiState.pictureStates())) {
            guiRenderer.method_70888(state, guiScale);
        }
        guiRenderer.method_71291();
        guiRenderer.method_72109();
    }

    /** Asks for the background blur in this frame (after the screen has drawn). */
    public void requestBlur() {
        blurRequested = true;
    }

    /** The blur step: runs the blur chain over the main target. */
    private void method_57796() {
        blur.method_1258(client.method_1522(), targetPool);
    }

    /** The item lighting setup. */
    public class_308 method_71114() {
        return lighting;
    }

    /** The feature render dispatcher. */
    public class_11684 method_72911() {
        return featureDispatcher;
    }

    public class_11246 guiRenderState() {
        return guiState;
    }

    public class_11228 guiRenderer() {
        return guiRenderer;
    }

    public class_279 blurChain() {
        return blur;
    }
}
