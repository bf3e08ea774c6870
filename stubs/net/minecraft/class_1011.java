// Stand-in for Minecraft's native image (class_1011): its size only; nothing reads pixels, so writes to them are dropped.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    public class_1011(class_1012 format, int width, int height, boolean zeroed) {
        this.width = width;
        this.height = height;
    }

    /** Decodes a PNG (or anything ImageIO reads). */
    public static class_1011 read(InputStream in) throws IOException {
        BufferedImage decoded = ImageIO.read(in);
        if (decoded == null) throw new IOException("not an image");
        return new class_1011(class_1012.field_4997, decoded.getWidth(), decoded.getHeight(), false);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void method_4305(int x, int y, int abgr) {
    }

    public void method_4326(int x, int y, int w, int h, int abgr) {
    }

    public void method_4317(class_1011 other) {
    }

    @Override
    public void close() {
    }

    public enum class_1012 {
        field_4997
    }
}
