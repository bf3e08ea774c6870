// Stand-in for blaze3d's GPU device (GpuDevice): makes plain buffers, textures and encoders and keeps a record of closed passes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The device behind {@link RenderSystem#getDevice()}. Closed passes and commands are kept (the
 * oldest dropped past {@value #MAX_RECORDS}) so callers can inspect what a frame drew.
 */
public final class GpuDevice {
    private static final int MAX_RECORDS = 4096;

    private final List<RenderPass> passes = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final Set<RenderPipeline> compiled = Collections.newSetFromMap(new IdentityHashMap<>());
    private RenderPass openPass;

    GpuDevice() {
    }

    /** Marks the pipeline as compiled; there are no shaders to compile. */
    public synchronized void precompilePipeline(RenderPipeline pipeline) {
        compiled.add(pipeline);
    }

    public synchronized boolean isCompiled(RenderPipeline pipeline) {
        return compiled.contains(pipeline);
    }

    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int layers, int mipLevels) {
        return new GpuTexture(label, usage, format, width, height, layers, mipLevels);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        if (texture.isClosed()) throw new IllegalStateException(texture + " is closed");
        return new GpuTextureView(texture, 0);
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    /** A buffer holding a copy of {@code data}'s remaining bytes. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label.get(), usage, data.remaining());
        buffer.contents().put(data.duplicate());
        return buffer;
    }

    /** A zero-filled buffer of {@code size} bytes. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, int size) {
        return new GpuBuffer(label.get(), usage, size);
    }

    /** Closed passes, oldest first. */
    public synchronized List<RenderPass> passes() {
        return List.copyOf(passes);
    }

    /** Clears and copies issued through command encoders, oldest first. */
    public synchronized List<String> commands() {
        return List.copyOf(commands);
    }

    /** Forgets the recorded passes and commands. */
    public synchronized void clearRecords() {
        passes.clear();
        commands.clear();
    }

    synchronized void passOpened(RenderPass pass) {
        if (openPass != null) throw new IllegalStateException("render pass " + openPass.label() + " is still open");
        openPass = pass;
    }

    synchronized void passClosed(RenderPass pass) {
        if (openPass == pass) openPass = null;
        if (passes.size() >= MAX_RECORDS) passes.remove(0);
        passes.add(pass);
    }

    synchronized void command(String command) {
        if (openPass != null) throw new IllegalStateException(command + " issued while render pass " + openPass.label() + " is open");
        if (commands.size() >= MAX_RECORDS) commands.remove(0);
        commands.add(command);
    }
}
