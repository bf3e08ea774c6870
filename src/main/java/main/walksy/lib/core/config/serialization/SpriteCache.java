package main.walksy.lib.core.config.serialization;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;

/**
 * Decodes image bytes (PNG, JPEG, GIF's first frame, anything ImageIO reads) into native images.
 * Holds no state, so it is safe on any thread; it never touches the texture manager.
 */
public final class SpriteCache {

    private SpriteCache() {
    }

    /** @return the decoded image in RGBA, or null when the bytes are not a readable image */
    public static class_1011 readImage(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
        // ImageIO returns null when no reader accepts the bytes.
        if (image == null) return null;
        int w = image.getWidth(), h = image.getHeight();
        // One int per pixel, row by row: pixel (x, y) is at y * w + x.
        int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        class_1011 out = new class_1011(class_1011.class_1012.field_4997, w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Swaps red and blue and keeps alpha and green, e.g. 0x80112233 becomes
                // 0x80332211.
                int p = argb[y * w + x];
                // ARGB to the ABGR order the native image stores.
                out.method_4305(x, y, (p & 0xFF00FF00) | ((p >>> 16) & 0xFF) | ((p & 0xFF) << 16));
            }
        }
        return out;
    }
}
