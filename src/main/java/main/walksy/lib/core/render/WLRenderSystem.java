package main.walksy.lib.core.render;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import main.walksy.lib.core.render.element.WLElement;
import main.walksy.lib.core.render.element.WLElementKind;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.core.render.element.WLVertexSink;
import main.walksy.lib.core.render.font.MsdfFont;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.gpu.Std140Writer;
import main.walksy.lib.core.render.gpu.WLFilter;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.gpu.WLMapping;
import main.walksy.lib.core.render.gpu.WLPass;
import main.walksy.lib.core.render.gpu.WLPipelineSpec;
import main.walksy.lib.core.render.gpu.WLTexture;
import main.walksy.lib.core.render.gpu.WLTransform;
import main.walksy.lib.core.render.gpu.WLUniformBuffer;
import main.walksy.lib.core.render.gpu.WLVertexBuffer;
import main.walksy.lib.core.render.gpu.WLVertexFormat;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * The library's per-frame renderer. Widgets queue glass panels, MSDF text and lifted elements while
 * the GUI is extracted; the game's frame then draws them at fixed points, each as one render pass on
 * the main target:
 * <ol>
 *   <li>{@link #beginFrame()} at the frame's start drops everything left from the previous frame;</li>
 *   <li>{@link #renderGlass()} after the blur step draws glass up to layer 30, under the GUI;</li>
 *   <li>{@link #flushText()} after the GUI's elements draws the text queued outside lifted strata;</li>
 *   <li>{@link #renderGlassTop()} draws glass above layer 30 and the top stratum's content;</li>
 *   <li>{@link #flushDev()} draws the dev stratum and applies the frame's cursor.</li>
 * </ol>
 * Render thread only.
 */
public final class WLRenderSystem {
    /** Glass above this layer is drawn in the top pass. */
    public static final int TOP_LAYER = 30;
    /**
     * The uniform names must match the shader's blocks; textSink binds the font uniforms under
     * WLText.
     */
    public static final WLPipelineSpec TEXT_PIPELINE = new WLPipelineSpec("msdf_text",
            "core/msdf_text", "core/msdf_text", List.of("DynamicTransforms", "Projection", "WLText"),
            List.of("Sampler0"), WLVertexFormat.POSITION_TEX_COLOR, WLPipelineSpec.Blend.TRANSLUCENT);
    private static final WLPipelineSpec GLASS_PIPELINE = new WLPipelineSpec("liquid_glass",
            "core/liquid_glass", "core/liquid_glass", List.of("DynamicTransforms", "Projection", "WLGlass"),
            List.of("Backdrop"), WLVertexFormat.POSITION_TEX_COLOR, WLPipelineSpec.Blend.TRANSLUCENT);
    /** Nine vec4s; see {@link #writeGlass}. */
    private static final int GLASS_BLOCK_BYTES = 9 * 16;
    /**
     * The upload loop writes 24 bytes per vertex: three position floats, two texture floats and
     * four colour bytes. The format's size has to match.
     */
    private static final int STRIDE = WLVertexFormat.POSITION_TEX_COLOR.bytes();
    /** Longer gaps (a hitch, a paused window) count as this much, so eased values do not jump. */
    private static final float MAX_FRAME_DELTA = 0.25F;
    /**
     * Example: at 60 frames a second each frame adds about 0.0167 / 0.15, roughly 0.11, so a
     * material is fully in after about 9 frames.
     */
    private static final float FADE_IN_SECONDS = 0.15F;
    private static final Map<WLElementKind, WLPipelineSpec> ELEMENT_PIPELINES = new EnumMap<>(WLElementKind.class);

    private static final Cursors CURSORS = new Cursors();
    private static final ContentStratum STRATUM = new ContentStratum();
    private static final GlassUniforms GLASS_UNIFORMS = new GlassUniforms();
    private static final Layer BASE = new Layer("base");
    private static final Layer TOP = new Layer("top");
    private static final Layer DEV = new Layer("dev");
    /** Per fade key: how far the material has faded in (0..1); keys not drawn for a frame are dropped. */
    private static final Map<Long, Float> FADES = new HashMap<>();
    /**
     * Keys drawn this frame; it also limits each key to one fade step per frame however many
     * panels use it.
     */
    private static final Set<Long> FADES_SEEN = new HashSet<>();

    private static long lastFrameNanos;
    private static float frameDelta;
    private static int motionDepth;
    @Nullable
    private static WLTexture backdrop;

    static {
        for (WLElementKind kind : WLElementKind.values()) {
            String name = kind.name().toLowerCase(Locale.ROOT);
            // A switch expression over the enum must cover every constant, so a new kind does not
            // compile until it is classified here.
            boolean textured = switch (kind) {
                case FLAT, CORNER, CHECKER -> false;
                case TEXTURED, ROUNDED_TEXTURED, PREMULTIPLIED, GRAYSCALE, INVERT -> true;
            };
            // Every kind gets a pipeline, so lookups in queueElement never miss. Only
            // PREMULTIPLIED blends premultiplied colour.
            ELEMENT_PIPELINES.put(kind, new WLPipelineSpec("element_" + name, "core/element", "core/element_" + name,
                    List.of("DynamicTransforms", "Projection"), textured ? List.of("Sampler0") : List.of(),
                    WLVertexFormat.POSITION_TEX_COLOR,
                    kind == WLElementKind.PREMULTIPLIED ? WLPipelineSpec.Blend.PREMULTIPLIED : WLPipelineSpec.Blend.TRANSLUCENT));
        }
    }

    private WLRenderSystem() {
    }

    /** Starts a frame: measures the frame time and drops the previous frame's queues and requests. */
    public static void beginFrame() {
        long now = System.nanoTime();
        // The first frame counts 0 and a clock step back counts 0. Example: a 2 second pause
        // counts 0.25.
        frameDelta = lastFrameNanos == 0L ? 0F : Math.min(MAX_FRAME_DELTA, Math.max(0F, (now - lastFrameNanos) / 1.0E9F));
        lastFrameNanos = now;
        BASE.clear();
        TOP.clear();
        DEV.clear();
        GLASS_UNIFORMS.reset();
        STRATUM.reset();
        // Resetting the depth keeps an unbalanced beginMotion from leaking into the next frame.
        motionDepth = 0;
        CURSORS.beginFrame();
        // Keys not drawn in the last frame lose their fade, so a material that disappears for a
        // frame fades in again from 0.
        FADES.keySet().retainAll(FADES_SEEN);
        FADES_SEEN.clear();
    }

    /** Seconds between the last two frame starts; 0 on the first frame, at most a quarter second. */
    public static float frameDeltaSeconds() {
        return frameDelta;
    }

    public static Cursors cursors() {
        return CURSORS;
    }

    public static ContentStratum contentStratum() {
        return STRATUM;
    }

    public static GlassUniforms glassUniforms() {
        return GLASS_UNIFORMS;
    }

    /** Marks what is drawn until {@link #endMotion()} as moving: text is then not snapped to pixels. Nests. */
    public static void beginMotion() {
        motionDepth++;
    }

    public static void endMotion() {
        motionDepth--;
    }

    public static boolean inMotion() {
        return motionDepth > 0;
    }

    /** Glass panels queued for this frame and not drawn yet, in every stratum. */
    public static int queuedGlass() {
        return BASE.glass.size() + TOP.glass.size() + DEV.glass.size();
    }

    /**
     * Queues one extracted glass panel. Base-layer glass is drawn at the blur step, so this also
     * asks the frame to reach it.
     */
    static void queueGlass(WLGraphics2D.Glass glass) {
        // Only base-stratum glass above layer 30 moves to the top pass; glass queued in the top or
        // dev stratum stays in that stratum.
        Layer layer = current() == BASE && glass.style.getLayer() > TOP_LAYER ? TOP : current();
        layer.glass.add(glass);
        if (layer == BASE) {
            // Only base glass is drawn at the blur step, so only it needs the frame to reach that
            // step.
            GLASS_UNIFORMS.requestGlassStep(glass.graphics);
        }
    }

    /** Queues {@code element} in the lifted stratum being recorded; false when none is (the GUI draws it). */
    static boolean queueElement(WLElement element) {
        if (current() == BASE) {
            return false;
        }
        current().content.element(ELEMENT_PIPELINES.get(element.kind()), element);
        return true;
    }

    /** The layer of the stratum being recorded: dev, top, or else the base. */
    private static Layer current() {
        return STRATUM.isDevActive() ? DEV : STRATUM.isTopActive() ? TOP : BASE;
    }

    /**
     * The sink for glyph quads of {@code font} clipped by {@code scissor}, in the current stratum's
     * text; null when the font's atlas is unavailable.
     */
    @Nullable
    public static WLVertexSink textSink(MsdfFont font, @Nullable WLRect scissor) {
        WLTexture atlas = font.atlas();
        if (atlas == null) {
            return null;
        }
        // begin extends the previous text run when atlas, clip and uniforms match, so consecutive
        // glyphs share one draw.
        QuadBatch batch = current().content;
        batch.begin(TEXT_PIPELINE, atlas, WLFilter.LINEAR, scissor, "WLText", font.uniforms());
        return batch;
    }

    /** Draws the queued glass of layers up to 30 over the (possibly blurred) main target. */
    public static void renderGlass() {
        drawGlass(BASE);
    }

    /** Draws the text queued outside the lifted strata. */
    public static void flushText() {
        // Base content only ever holds text, because base elements go to the GUI's own list.
        BASE.content.draw("walksylib text", BASE.contentVertices);
    }

    /** Draws glass above layer 30, then the top stratum's elements and text in queue order. */
    public static void renderGlassTop() {
        drawGlass(TOP);
        TOP.content.draw("walksylib top", TOP.contentVertices);
    }

    /** Draws the dev stratum (glass, then content) and applies this frame's cursor. */
    public static void flushDev() {
        drawGlass(DEV);
        DEV.content.draw("walksylib dev", DEV.contentVertices);
        CURSORS.endFrame();
    }

    /**
     * Copies the main target as the backdrop, then draws the layer's panels (lowest layer first,
     * queue order within a layer) in one pass, each with its own uniform block.
     */
    private static void drawGlass(Layer layer) {
        List<WLGraphics2D.Glass> panels = layer.glass;
        if (panels.isEmpty()) {
            return;
        }
        int width = WLGpu.targetWidth();
        int height = WLGpu.targetHeight();
        // The backdrop is recreated only when the target size changes, closing the old texture
        // first.
        if (backdrop == null || backdrop.width() != width || backdrop.height() != height) {
            if (backdrop != null) {
                backdrop.close();
            }
            backdrop = WLGpu.colorTexture("walksylib_glass_backdrop", width, height);
        }
        // Copied once before any panel is drawn, so panels in this pass refract what lay under
        // them, never each other.
        WLGpu.copyMainTo(backdrop);
        // List.sort is stable, so queue order is kept among panels of the same layer.
        panels.sort(Comparator.comparingInt(p -> p.style.getLayer()));
        Vector2f corner = new Vector2f();
        for (int i = 0; i < panels.size(); i++) {
            WLGraphics2D.Glass panel = panels.get(i);
            float opacity = Math.min(1F, panel.style.getOpacity()) * fade(panel.style);
            // Each panel needs its own block because all panels are drawn in one pass after every
            // block has been written.
            WLUniformBuffer block = layer.block(i);
            try (WLMapping mapping = block.map()) {
                writeGlass(mapping.writer(), panel, opacity);
            }
            // The uniform block differs per panel, so each panel starts its own run.
            layer.glassQuads.begin(GLASS_PIPELINE, backdrop, WLFilter.LINEAR, panel.scissor, "WLGlass", block);
            // The quad covers the panel plus its stretch, with local coordinates as texture
            // coordinates so the shader shapes the panel in its own space.
            float mx = Math.abs(panel.warpX) + 1F;
            float my = Math.abs(panel.warpY) + 1F;
            float x0 = panel.x - mx, y0 = panel.y - my;
            float x1 = panel.x + panel.width + mx, y1 = panel.y + panel.height + my;
            // Example: opacity 0.5 gives alpha 128, so the colour is 0x80FFFFFF.
            int color = Math.round(opacity * 255F) << 24 | 0xFFFFFF;
            // Corners in quad order: top left, bottom left, bottom right, top right.
            float[] local = {x0, y0, x0, y1, x1, y1, x1, y0};
            for (int v = 0; v < 8; v += 2) {
                panel.pose.transformPosition(local[v], local[v + 1], corner);
                layer.glassQuads.vertex(corner.x, corner.y).uv(local[v], local[v + 1]).color(color);
            }
        }
        // The quads already hold everything the pass needs, so the panel list can be cleared
        // before drawing.
        panels.clear();
        layer.glassQuads.draw("walksylib glass " + layer.name, layer.glassVertices);
    }

    /** How far a keyed material has faded in; advanced once per frame per key. Unkeyed glass is fully shown. */
    private static float fade(GlassStyle style) {
        if (!style.hasFadeKey()) {
            return 1F;
        }
        long key = style.getFadeKey();
        float f = FADES.getOrDefault(key, 0F);
        // add returns true only the first time a key is seen this frame, so it advances once per
        // frame.
        if (FADES_SEEN.add(key)) {
            f = Math.min(1F, f + frameDelta / FADE_IN_SECONDS);
            FADES.put(key, f);
        }
        return f;
    }

    /** The std140 block {@code WLGlass}: shape, interaction and material of one panel. */
    private static void writeGlass(Std140Writer w, WLGraphics2D.Glass p, float opacity) {
        GlassStyle s = p.style;
        // The order and packing must match the WLGlass block in the shader exactly.
        w.putVec4(p.x, p.y, p.width, p.height)
                .putVec4(p.radius, p.hover, p.focus, opacity)
                .putVec4(p.warpX, p.warpY, s.getTintAlpha(), s.getHoverDarken())
                .putColor(0xFF000000 | s.getTintColor())
                .putVec4(s.getRefractionStrength(), s.getRefractionThickness(), s.getRefractionFactor(), s.getRefractionDispersion())
                .putVec4(s.getRefractionReach(), s.getBevel(), s.getLensFold(), s.getBrightEdge())
                .putVec4(s.getEdgeDarken(), s.getInnerShadow(), s.getGlareFactor(), s.getGlareRange())
                .putVec4(s.getFresnelFactor(), s.getFresnelRange(), s.getBlurRadius(), s.getRimLight())
                .putColor(0xFF000000 | s.getRimLightColor());
    }

    /**
     * Converts a GUI scissor to pass pixels; null makes drawRun skip the run, as an empty rect
     * does on top-down targets.
     */
    @Nullable
    private static int[] passScissor(WLRect scissor) {
        if (WLGpu.renderTargetsBottomUp()) {
            return DevicePixels.scissorToRenderPass(scissor, WLGpu.targetHeight());
        }
        int[] rect = DevicePixels.scissorToDevice(scissor);
        return rect[2] <= 0 || rect[3] <= 0 ? null : rect;
    }

    /** The blur requests of one frame; see {@link #wantsVanillaBlur()}. */
    public static final class GlassUniforms {
        private boolean screenBlur;
        private boolean stepRequested;

        private GlassUniforms() {
        }

        /**
         * Records that the current screen wants its background blurred (in place of vanilla's own
         * request, which is cancelled) and makes the frame reach its blur step. Repeat calls in a
         * frame change nothing.
         */
        public void requestScreenBlur(WLGraphics2D g) {
            screenBlur = true;
            requestGlassStep(g);
        }

        /** Whether vanilla's blur chain should run at the blur step: only when a screen asked for blur. */
        public boolean wantsVanillaBlur() {
            return screenBlur;
        }

        /** Asks vanilla (once per frame, as it allows) to run the blur step, where the glass is drawn. */
        void requestGlassStep(WLGraphics2D g) {
            // The flag stops a second request in the same frame; beginFrame clears it.
            if (!stepRequested) {
                stepRequested = true;
                g.context().blurBeforeThisStratum();
            }
        }

        void reset() {
            screenBlur = false;
            stepRequested = false;
        }
    }

    /** One stratum's queues and the GPU buffers they are drawn from. */
    private static final class Layer {
        final String name;
        final List<WLGraphics2D.Glass> glass = new ArrayList<>();
        final QuadBatch glassQuads = new QuadBatch();
        final QuadBatch content = new QuadBatch();
        final List<WLUniformBuffer> blocks = new ArrayList<>();
        final WLVertexBuffer glassVertices;
        final WLVertexBuffer contentVertices;

        Layer(String name) {
            this.name = name;
            this.glassVertices = new WLVertexBuffer("walksylib_glass_" + name);
            this.contentVertices = new WLVertexBuffer("walksylib_content_" + name);
        }

        /** The i-th glass uniform block, created when first needed and reused every frame. */
        WLUniformBuffer block(int i) {
            // Blocks grow with the largest panel count seen and are never released.
            while (blocks.size() <= i) {
                blocks.add(WLGpu.uniformBuffer("walksylib_glass_" + name + "_" + blocks.size(), GLASS_BLOCK_BYTES));
            }
            return blocks.get(i);
        }

        void clear() {
            glass.clear();
            glassQuads.clear();
            content.clear();
        }
    }

    /**
     * Quads in the position-texture-colour layout, split into runs that share pipeline, texture,
     * clip and uniforms. Elements are kept as they are and emitted only when drawn, so a texture
     * that arrives after queueing (a captured preview) is used.
     */
    private static final class QuadBatch implements WLVertexSink {
        private final List<Run> runs = new ArrayList<>();
        /**
         * Room for 256 vertices at four floats each; both arrays double together when full.
         */
        private float[] xyuv = new float[4 * 256];
        private int[] colors = new int[256];
        private int vertices;
        @Nullable
        private Run target;

        void begin(WLPipelineSpec spec, @Nullable WLTexture texture, @Nullable WLFilter filter, @Nullable WLRect scissor,
                   @Nullable String uniformName, @Nullable WLUniformBuffer uniforms) {
            Run last = runs.isEmpty() ? null : runs.get(runs.size() - 1);
            // Only the last run can be extended, and never an element run, so queue order between
            // elements and quads is kept.
            if (last != null && last.element == null && last.spec == spec && Objects.equals(last.texture, texture)
                    && last.filter == filter && Objects.equals(last.scissor, scissor) && last.uniforms == uniforms) {
                target = last;
                return;
            }
            target = new Run(spec, texture, filter, scissor, uniformName, uniforms, null);
            // A new run starts at the current vertex count.
            target.first = vertices;
            runs.add(target);
        }

        void element(WLPipelineSpec spec, WLElement element) {
            runs.add(new Run(spec, null, null, element.scissorArea(), null, null, element));
            // With no target, vertex() needs a begin() before any more vertices are written.
            target = null;
        }

        @Override
        public WLVertexSink vertex(float x, float y) {
            if (vertices == colors.length) {
                colors = Arrays.copyOf(colors, vertices * 2);
                // Example: at 256 vertices, colours grow to 512 and xyuv to 2048 floats, four per
                // vertex.
                xyuv = Arrays.copyOf(xyuv, vertices * 8);
            }
            xyuv[vertices * 4] = x;
            xyuv[vertices * 4 + 1] = y;
            // UV starts at 0 and colour at opaque white until uv() or color() overwrite them.
            xyuv[vertices * 4 + 2] = 0F;
            xyuv[vertices * 4 + 3] = 0F;
            colors[vertices] = 0xFFFFFFFF;
            vertices++;
            target.count++;
            return this;
        }

        @Override
        public WLVertexSink uv(float u, float v) {
            // uv() and color() write the last vertex, so they must follow its vertex() call.
            xyuv[vertices * 4 - 2] = u;
            xyuv[vertices * 4 - 1] = v;
            return this;
        }

        @Override
        public WLVertexSink color(int argb) {
            colors[vertices - 1] = argb;
            return this;
        }

        /** Emits the queued elements, uploads every vertex and draws the runs in queue order in one pass. */
        void draw(String label, WLVertexBuffer buffer) {
            for (Run run : runs) {
                if (run.element != null) {
                    // The texture and vertices are read only now, so a texture set after queueing
                    // is used, and element vertices follow all queued quads.
                    run.texture = run.element.texture();
                    run.first = vertices;
                    target = run;
                    run.element.emit(this);
                }
            }
            // With no run holding a whole quad there is nothing to upload or draw.
            if (runs.stream().anyMatch(r -> r.count >= 4)) {
                try (WLMapping mapping = buffer.map(vertices * STRIDE)) {
                    ByteBuffer data = mapping.data();
                    for (int i = 0; i < vertices; i++) {
                        int c = colors[i];
                        data.putFloat(xyuv[i * 4]).putFloat(xyuv[i * 4 + 1]).putFloat(0F)
                                .putFloat(xyuv[i * 4 + 2]).putFloat(xyuv[i * 4 + 3])
                                .put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
                    }
                }
                // An identity transform, because element vertices have their pose baked in and
                // glass corners are transformed when queued.
                WLTransform transform = WLGpu.transform(new Matrix4f());
                try (WLPass pass = WLGpu.pass(() -> label, WLGpu.mainTarget())) {
                    for (Run run : runs) {
                        drawRun(pass, run, transform, buffer);
                    }
                }
            }
            // Cleared after drawing, so a batch is drawn at most once per frame.
            clear();
        }

        private static void drawRun(WLPass pass, Run run, WLTransform transform, WLVertexBuffer buffer) {
            boolean textured = !run.spec.samplers().isEmpty();
            // Fewer than 4 vertices is not a whole quad, and a textured run without a texture
            // draws nothing.
            if (run.count < 4 || textured && run.texture == null) {
                return;
            }
            if (run.scissor != null) {
                int[] rect = passScissor(run.scissor);
                if (rect == null) {
                    return;
                }
                pass.scissor(rect[0], rect[1], rect[2], rect[3]);
            } else {
                pass.noScissor();
            }
            pass.pipeline(WLGpu.pipeline(run.spec)).defaultUniforms().transforms(transform);
            if (run.uniforms != null) {
                pass.uniform(run.uniformName, run.uniforms);
            }
            if (textured) {
                pass.texture(run.spec.samplers().get(0), run.texture, run.filter);
            }
            // The offset and length are in bytes; the count is in vertices.
            pass.drawQuads(buffer, run.first * STRIDE, run.count * STRIDE, run.count);
        }

        void clear() {
            runs.clear();
            vertices = 0;
            target = null;
        }
    }

    /**
     * One draw: vertices first to first + count that share pipeline, texture, clip and uniforms.
     * Element runs get their range when drawn.
     */
    private static final class Run {
        final WLPipelineSpec spec;
        /**
         * Not final because element runs take their texture at draw time.
         */
        @Nullable
        WLTexture texture;
        @Nullable
        final WLFilter filter;
        @Nullable
        final WLRect scissor;
        @Nullable
        final String uniformName;
        @Nullable
        final WLUniformBuffer uniforms;
        @Nullable
        final WLElement element;
        int first;
        int count;

        Run(WLPipelineSpec spec, @Nullable WLTexture texture, @Nullable WLFilter filter, @Nullable WLRect scissor,
            @Nullable String uniformName, @Nullable WLUniformBuffer uniforms, @Nullable WLElement element) {
            this.spec = spec;
            this.texture = texture;
            this.filter = filter;
            this.scissor = scissor;
            this.uniformName = uniformName;
            this.uniforms = uniforms;
            this.element = element;
        }
    }
}
