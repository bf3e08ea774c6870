/*
 * Connects item previews drawn through WLGraphics2D to the game's GUI render pipeline and back.
 * submit maps the item's square through the current pose, queues a PreviewEntityBlit in PENDING
 * keyed by a new render state and adds that state through the extractor's field_59826. prepare
 * gives the state a renderer per rendererKey and marks it used; capture hands the resulting
 * texture to the matching pending blit. clearUnused empties PENDING and closes renderers not
 * prepared since its previous call.
 */
package main.walksy.lib.core.render.preview;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.gpu.WLTexture;

import net.minecraft.class_11246;
import net.minecraft.class_11256;
import net.minecraft.class_11540;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.joml.Matrix3x2f;

public final class PreviewItems {

    /**
     * Identity keys, because states are records whose equality would merge two submissions with
     * equal fields.
     */
    private static final Map<Object, PreviewEntityBlit> PENDING = new IdentityHashMap<>();
    private static final Map<String, class_11540> STATES = new HashMap<>();
    private static final Map<String, PreviewItemRenderer> RENDERERS = new HashMap<>();
    private static final int MAX_STATES = 512;

    private PreviewItems() {
    }

    public static boolean capture(Object state, WLTexture texture) {
        // Removing the entry means each submitted blit receives at most one texture; states not
        // submitted here return false.
        PreviewEntityBlit blit = PENDING.remove(state);
        if (blit == null) return false;

        blit.texture(texture);
        return true;
    }

    public static boolean prepare(class_11256 state, class_11246 guiRenderState, class_4597.class_4598 bufferSource, int guiScale) {
        if (state instanceof PreviewItemRenderState item) {
            // One renderer per rendererKey, built with the buffer source passed on the first call
            // for that key.
            PreviewItemRenderer renderer = RENDERERS.computeIfAbsent(item.rendererKey(), key -> new PreviewItemRenderer(bufferSource));
            renderer.markUsed();
            renderer.method_70913(item, guiRenderState, guiScale);
            return true;
        }
        return false;
    }

    /**
     * Prunes renderers not prepared during the current frame
     */
    public static void clearUnused() {
        PENDING.clear();
        // A kept renderer has its flag reset, so the next call closes it unless it is prepared
        // again in between.
        RENDERERS.values().removeIf(renderer -> {
            if (renderer.usedOnThisFrame()) {
                renderer.resetUsedOnThisFrame();
                return false;
            }
            renderer.close();
            return true;
        });
    }

    public static boolean submit(WLGraphics2D graphics, String key, class_1799 stack, float x, float y, float size, float alpha) {
        if (stack.method_7960() || size <= 0) return false;

        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        // Applies only the scale and translation parts of the pose: m00 2, m20 5 and x 10 give
        // screenX 25.
        float screenX = pose.m00() * x + pose.m20();
        float screenY = pose.m11() * y + pose.m21();

        int x0 = Math.round(screenX);
        int y0 = Math.round(screenY);
        // Size is scaled by the pose too, so size 16 at m00 2 makes a 32-pixel-wide rectangle.
        int x1 = x0 + Math.round(pose.m00() * size);
        int y1 = y0 + Math.round(pose.m11() * size);
        if (x1 <= x0 || y1 <= y0) return false;

        class_11540 item = stateFor(key, stack);
        if (item == null) return false;

        class_332 extractor = graphics.context().extractor();
        PreviewItemRenderState state = PreviewItemRenderState.of(key, item, x0, y0, x1, y1,
                extractor.field_44659.method_70863());

        // The blit keeps the unrounded origin but the rounded pixel width and height.
        PreviewEntityBlit blit = new PreviewEntityBlit(screenX, screenY, screenX + (x1 - x0), screenY + (y1 - y0),
                alpha, graphics.scissor());
        PENDING.put(state, blit);
        graphics.submit(blit);
        extractor.field_59826.method_70922(state);
        return true;
    }

    private static class_11540 stateFor(String key, class_1799 stack) {
        // Lookups use only the key, so another stack submitted under a known key reuses the first
        // built state.
        class_11540 cached = STATES.get(key);
        if (cached != null) return cached;

        try {
            class_11540 built = new class_11540();
            class_310.method_1551().method_65386().method_65598(built, stack, class_811.field_4317, null, null, 0);
            // The whole cache is dropped once it holds more than MAX_STATES entries, so it peaks
            // at MAX_STATES plus one.
            if (STATES.size() > MAX_STATES) STATES.clear();
            STATES.put(key, built);
            return built;
        } catch (RuntimeException unusable) {
            return null;
        }
    }
}
