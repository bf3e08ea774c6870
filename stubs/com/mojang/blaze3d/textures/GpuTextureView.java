// Stand-in for blaze3d's texture view (GpuTextureView): a texture seen from one base mip level.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private final int baseMip;
    private boolean closed;

    public GpuTextureView(GpuTexture texture, int baseMip) {
        this.texture = texture;
        this.baseMip = baseMip;
    }

    public GpuTexture texture() {
        return texture;
    }

    public int getWidth(int mip) {
        return texture.getWidth(baseMip + mip);
    }

    public int getHeight(int mip) {
        return texture.getHeight(baseMip + mip);
    }

    /** True once this view or its texture is closed. */
    public boolean isClosed() {
        return closed || texture.isClosed();
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public String toString() {
        return "GpuTextureView[" + texture.getLabel() + "]";
    }
}
