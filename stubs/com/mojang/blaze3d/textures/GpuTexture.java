// Stand-in for blaze3d's GPU texture (GpuTexture): its size and format only; nothing is stored or rasterised.
package com.mojang.blaze3d.textures;

/** A texture's description; {@link #getWidth(int)} and {@link #getHeight(int)} halve per mip level. */
public class GpuTexture implements AutoCloseable {
    private final String label;
    private final int usage;
    private final TextureFormat format;
    private final int width;
    private final int height;
    private final int layers;
    private final int mipLevels;
    private boolean closed;

    public GpuTexture(String label, int usage, TextureFormat format, int width, int height, int layers, int mipLevels) {
        if (width <= 0 || height <= 0 || layers <= 0 || mipLevels <= 0) {
            throw new IllegalArgumentException("bad texture size " + width + "x" + height + " for " + label);
        }
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.layers = layers;
        this.mipLevels = mipLevels;
    }

    public String getLabel() {
        return label;
    }

    public int usage() {
        return usage;
    }

    public TextureFormat getFormat() {
        return format;
    }

    public int getWidth(int mip) {
        return Math.max(1, width >> mip);
    }

    public int getHeight(int mip) {
        return Math.max(1, height >> mip);
    }

    public int getDepthOrLayers() {
        return layers;
    }

    public int getMipLevels() {
        return mipLevels;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "GpuTexture[" + label + ", " + width + "x" + height + "]";
    }
}
