package main.walksy.lib.core.render.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import main.walksy.lib.core.config.serialization.SpriteCache;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.element.WLElementKind;
import main.walksy.lib.core.render.element.WLShape;
import main.walksy.lib.core.render.gpu.WLFilter;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.gpu.WLTexture;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

/**
 * The library's square GUI glyphs, read from {@code assets/walksylib/textures/gui/icon/<name>.png}
 * and drawn as tinted, linearly filtered textured quads.
 */
public final class Icons {
    public static final Icon CHEVRON = new Icon("chevron");
    public static final Icon PLUS = new Icon("plus");
    public static final Icon MINUS = new Icon("minus");
    public static final Icon KEYBOARD = new Icon("keyboard");
    public static final Icon WARNING = new Icon("warning");

    /** Textures registered from the library's resources, by id; null marks one that failed to load. */
    private static final Map<class_2960, WLTexture> LOADED = new HashMap<>();

    private Icons() {
    }

    /**
     * The texture for {@code id}, read from the class path ({@code /assets/<namespace>/<path>}) and
     * registered with the game's texture manager on first use. Null when the resource is missing
     * or not an image. Render thread only.
     */
    @Nullable
    public static WLTexture resourceTexture(class_2960 id) {
        // Checked with containsKey, so a cached null (a failed load) is not retried every frame.
        if (LOADED.containsKey(id)) {
            return LOADED.get(id);
        }
        WLTexture texture = null;
        // The leading slash makes the path absolute on the class path.
        try (InputStream in = Icons.class.getResourceAsStream("/assets/" + id.method_12836() + "/" + id.method_12832())) {
            // A missing resource gives no stream, so image and texture stay null and that null is
            // cached.
            class_1011 image = in == null ? null : SpriteCache.readImage(in.readAllBytes());
            if (image != null) {
                // The texture is registered under the same id that WLGpu.texture is then given.
                class_310.method_1551().method_1531().method_4616(id, new class_1043(id::toString, image));
                texture = WLGpu.withFilter(WLGpu.texture(id), WLFilter.LINEAR);
            }
        } catch (IOException ignored) {
            // Left null: the icon or atlas simply draws nothing.
        }
        // Stored even when null, so a failure is remembered.
        LOADED.put(id, texture);
        return texture;
    }

    /** One icon: a square texture tinted by the colour it is drawn with. */
    public static final class Icon {
        private final class_2960 id;

        private Icon(String name) {
            this.id = class_2960.method_60655("walksylib", "textures/gui/icon/" + name + ".png");
        }

        /** Draws the icon as a {@code size} square at (x, y), tinted {@code argb}. */
        public void extract(WLGraphics2D g, float x, float y, float size, int argb) {
            extractRotated(g, x, y, size, argb, 0F);
        }

        /** Same, turned {@code degrees} clockwise about the square's centre. */
        public void extractRotated(WLGraphics2D g, float x, float y, float size, int argb, float degrees) {
            // A zero size or fully transparent tint draws nothing and never loads the texture.
            if (size <= 0F || (argb >>> 24) == 0) {
                return;
            }
            WLTexture texture = resourceTexture(id);
            if (texture == null) {
                return;
            }
            // A copy, so the rotation does not leak into the caller's pose.
            Matrix3x2f pose = new Matrix3x2f(g.pose());
            if (degrees != 0F) {
                float cx = x + size / 2F;
                float cy = y + size / 2F;
                // Rotates about the centre. At x = 10 with size 8 the centre is 14, so the square
                // turns in place.
                pose.translate(cx, cy).rotate((float) Math.toRadians(degrees)).translate(-cx, -cy);
            }
            g.submit(WLShape.rect(WLElementKind.TEXTURED, texture, g.scissor(), pose,
                    x, y, x + size, y + size, 0F, 0F, 1F, 1F, argb));
        }
    }
}
