package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1044;
import net.minecraft.class_10789;
import net.minecraft.class_12137;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryStack;

/**
 * Entry point for the library's GPU access: pipelines, buffers, textures and render passes.
 */
public final class WLGpu {

    /**
     * Read once at class load; the VulkanMod shader define and the render-target orientation both
     * follow this flag.
     */
    private static final boolean VULKANMOD = FabricLoader.getInstance().isModLoaded("vulkanmod");
    private static final Map<String, WLPipeline> PIPELINES = new HashMap<>();
    /**
     * These stay at identity values (white modulator, zero offset, identity matrix), so only the
     * model-view varies per transform.
     */
    private static final Vector4f COLOR_MODULATOR = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);
    private static final Vector3f MODEL_OFFSET = new Vector3f();
    private static final Matrix4f TEXTURE_MATRIX = new Matrix4f();

    private static GpuBuffer quadVertices;

    private WLGpu() {
    }

    /**
     * Builds and precompiles (or returns the cached) pipeline described by {@code spec}, keyed by
     * its name. Shaders are resolved in the {@code walksylib} namespace.
     */
    public static synchronized WLPipeline pipeline(WLPipelineSpec spec) {
        // Pipelines are cached by name only, so a later spec with the same name but different
        // shaders, uniforms or blend gets the first pipeline back unchanged.
        WLPipeline cached = PIPELINES.get(spec.name());
        if (cached != null) {
            return cached;
        }

        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("walksylib", "pipeline/" + spec.name()))
                .withVertexShader(class_2960.method_60655("walksylib", spec.vertexShader()))
                .withFragmentShader(class_2960.method_60655("walksylib", spec.fragmentShader()));
        for (String uniform : spec.uniforms()) {
            builder.withUniform(uniform, class_10789.field_60031);
        }
        for (String sampler : spec.samplers()) {
            builder.withSampler(sampler);
        }
        if (VULKANMOD) {
            builder.withShaderDefine("WALKSYLIB_VULKANMOD");
        }

        // Every pipeline built here skips depth testing and depth writes, which matches passes
        // opened with no depth attachment.
        builder.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST);
        builder.withDepthWrite(false);
        // All pipelines use the quad draw mode, so draws go through the shared sequential quad
        // index buffer rather than a per-buffer index list.
        builder.withVertexFormat(vertexFormat(spec.format()), VertexFormat.class_5596.field_27382);
        // A blend mode without a case here leaves the builder's default blend state.
        switch (spec.blend()) {
            case OPAQUE -> builder.withoutBlend();
            case TRANSLUCENT -> builder.withBlend(BlendFunction.TRANSLUCENT);
            case PREMULTIPLIED -> builder.withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA);
            default -> {
            }
        }

        RenderPipeline built = builder.build();
        // Compiling up front moves shader errors and compile stalls to creation time instead of
        // the first draw.
        RenderSystem.getDevice().precompilePipeline(built);
        WLPipeline wrapped = new WLPipeline(built);
        PIPELINES.put(spec.name(), wrapped);
        return wrapped;
    }

    public static WLUniformBuffer uniformBuffer(String label, int size) {
        return new WLUniformBuffer(label, size);
    }

    public static WLVertexBuffer vertexBuffer(String label) {
        return new WLVertexBuffer(label);
    }

    /** Creates an empty, owned RGBA8 texture for use as a render target. */
    public static WLTexture colorTexture(String label, int width, int height) {
        // Created with one mip level and one layer; the view below is the only one, and the
        // texture is marked owned so closing it frees both.
        GpuTexture texture = RenderSystem.getDevice().createTexture(
                label, 0b1101, TextureFormat.RGBA8, width, height, 1, 1);
        return new WLTexture(texture, RenderSystem.getDevice().createTextureView(texture), null, true);
    }

    /** Wraps an already-uploaded game texture together with its own sampler. */
    public static WLTexture texture(class_1044 texture) {
        return WLTexture.wrap(texture.method_71659(), texture.method_75484());
    }

    /** Resolves and wraps a texture managed by the game's texture manager. */
    public static WLTexture texture(class_2960 id) {
        return texture(class_310.method_1551().method_1531().method_4619(id));
    }

    /**
     * Rebinds {@code texture} to the sampler for the requested filter, taken from the game's
     * sampler cache.
     */
    public static WLTexture withFilter(WLTexture texture, WLFilter filter) {
        return WLTexture.wrap(texture.view(), sampler(filter));
    }

    /** Whether render targets are laid out bottom-up; true unless VulkanMod is loaded. */
    public static boolean renderTargetsBottomUp() {
        return !VULKANMOD;
    }

    public static WLTexture mainTarget() {
        class_276 target = class_310.method_1551().method_1522();
        // Not owned: closing this wrapper leaves the game's main target alive.
        return new WLTexture(target.method_30277(), target.method_71639(), null, false);
    }

    public static int targetWidth() {
        return class_310.method_1551().method_1522().field_1482;
    }

    public static int targetHeight() {
        return class_310.method_1551().method_1522().field_1481;
    }

    public static void clear(WLTexture texture) {
        RenderSystem.getDevice().createCommandEncoder().clearColorTexture(texture.gpuTexture(), 0);
    }

    public static void copyMainTo(WLTexture destination) {
        class_276 target = class_310.method_1551().method_1522();
        // Copies the full main target size from origin 0,0 into mip 0, so the destination must be
        // at least as large as the main target.
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                target.method_30277(), destination.gpuTexture(), 0,
                0, 0, 0, 0,
                target.field_1482, target.field_1481);
    }

    /** Writes the model-view transform into the game's dynamic uniforms. */
    public static WLTransform transform(Matrix4f modelView) {
        return new WLTransform(RenderSystem.getDynamicUniforms().method_71106(
                modelView, COLOR_MODULATOR, MODEL_OFFSET, TEXTURE_MATRIX));
    }

    /** Opens a render pass writing {@code target} with no depth attachment. */
    public static WLPass pass(Supplier<String> label, WLTexture target) {
        // Make sure the shared quad index buffer and the fullscreen quad exist before the pass opens.
        reserveQuadIndices(4);
        quadVertices();
        return new WLPass(RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                label, target.view(), OptionalInt.empty()));
    }

    static class_12137 sampler(WLFilter filter) {
        return RenderSystem.getSamplerCache().method_75294(
                filter == WLFilter.LINEAR ? FilterMode.LINEAR : FilterMode.NEAREST);
    }

    /** Grows the shared sequential quad index buffer to cover at least {@code vertexCount} vertices. */
    static void reserveQuadIndices(int vertexCount) {
        RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382)
                .method_68274(Math.max(6, vertexCount / 4 * 6));
    }

    static synchronized GpuBuffer quadVertices() {
        // Created lazily once and reused for the rest of the process; never closed here.
        if (quadVertices == null) {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // Four corners of three floats each: 48 bytes.
                ByteBuffer bytes = stack.malloc(3 * 4 * Float.BYTES);
                FloatBuffer floats = bytes.asFloatBuffer();
                floats.put(new float[]{
                        -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
                // Writes through the float view do not move the byte buffer's position, but
                // rewinding keeps the upload starting at byte 0.
                bytes.rewind();
                quadVertices = RenderSystem.getDevice().createBuffer(
                        () -> "walksylib_quad_vbo", 32, bytes);
            }
        }
        return quadVertices;
    }

    private static com.mojang.blaze3d.vertex.VertexFormat vertexFormat(WLVertexFormat format) {
        return switch (format) {
            case POSITION -> class_290.field_1592;
            case POSITION_COLOR -> class_290.field_1576;
            case POSITION_TEX_COLOR -> class_290.field_1575;
        };
    }
}
