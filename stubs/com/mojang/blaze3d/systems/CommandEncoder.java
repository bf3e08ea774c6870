// Stand-in for blaze3d's command encoder (CommandEncoder): opens passes, maps buffers, records clears and copies.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalInt;
import java.util.function.Supplier;

/** Issues commands to its {@link GpuDevice}; clears and copies are logged in {@link GpuDevice#commands()}. */
public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    /** Opens a pass on {@code target}; only one pass may be open on the device at a time. */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView target, OptionalInt clearColor) {
        RenderPass pass = new RenderPass(device, label.get(), target, clearColor);
        device.passOpened(pass);
        return pass;
    }

    public void clearColorTexture(GpuTexture texture, int argb) {
        live(texture);
        device.command("clear " + texture.getLabel() + " " + Integer.toHexString(argb));
    }

    /** Copies a {@code width}x{@code height} region at mip {@code mip}; both rectangles must fit. */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mip, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
        live(source);
        live(destination);
        if (sourceX < 0 || sourceY < 0 || sourceX + width > source.getWidth(mip) || sourceY + height > source.getHeight(mip)
                || destX < 0 || destY < 0 || destX + width > destination.getWidth(mip) || destY + height > destination.getHeight(mip)) {
            throw new IllegalArgumentException("copy of " + width + "x" + height + " from " + source + " to " + destination + " is out of bounds");
        }
        device.command("copy " + source.getLabel() + " -> " + destination.getLabel() + " " + width + "x" + height);
    }

    /** Maps {@code buffer}; writing needs {@link GpuBuffer#USAGE_MAP_WRITE} in its usage. */
    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        if (buffer.isClosed()) throw new IllegalStateException(buffer + " is closed");
        if (write && (buffer.usage() & GpuBuffer.USAGE_MAP_WRITE) == 0) {
            throw new IllegalStateException(buffer + " was not created for mapped writes");
        }
        return new GpuBuffer.MappedView(buffer);
    }

    private static void live(GpuTexture texture) {
        if (texture.isClosed()) throw new IllegalStateException(texture + " is closed");
    }
}
