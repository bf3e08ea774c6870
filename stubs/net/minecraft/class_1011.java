// Stand-in for Minecraft's native image (class_1011): an int[] of ABGR pixels (red in the low byte).
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final class_1012 format;
    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean zeroed) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("bad image size " + width + "x" + height);
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG (or anything ImageIO reads). */
    public static class_1011 read(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) throw new IOException("not an image");
        class_1011 image = new class_1011(class_1012.field_4997, decoded.getWidth(), decoded.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = decoded.getRGB(x, y);
                image.method_4305(x, y, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
            }
        }
        return image;
    }

    public class_1012 getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The ABGR pixel at (x, y). */
    public int getPixel(int x, int y) {
        check(x, y);
        return pixels[y * width + x];
    }

    /** Sets the ABGR pixel at (x, y). */
    public void method_4305(int x, int y, int abgr) {
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    /** Fills the rectangle (x, y, w, h), clipped to the image, with {@code abgr}. */
    public void method_4326(int x, int y, int w, int h, int abgr) {
        live();
        for (int py = Math.max(0, y); py < Math.min(height, y + h); py++) {
            for (int px = Math.max(0, x); px < Math.min(width, x + w); px++) {
                pixels[py * width + px] = abgr;
            }
        }
    }

    /** Copies {@code other}'s pixels over this image where the two overlap. */
    public void method_4317(class_1011 other) {
        live();
        other.live();
        int w = Math.min(width, other.width);
        for (int y = 0; y < Math.min(height, other.height); y++) {
            System.arraycopy(other.pixels, y * other.width, pixels, y * width, w);
        }
    }

    public boolean isClosed() {
        return pixels == null;
    }

    @Override
    public void close() {
        pixels = null;
    }

    private void check(int x, int y) {
        live();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside the " + width + "x" + height + " image");
        }
    }

    private void live() {
        if (pixels == null) throw new IllegalStateException("image is closed");
    }

    /** Pixel format. */
    public enum class_1012 {
        /** 8-bit RGBA. */
        field_4997
    }
}
