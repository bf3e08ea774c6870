/*
 * Drives whole frames through the library's renderer and checks what the recording GPU device
 * captured: pass labels and their order, index counts per draw, uniform bytes, scissor rectangles
 * and vertex positions. frame() installs a GlassProbeScreen around a drawing callback, clears the
 * device's records, runs one frame and returns the passes. pass() and floats() then pick a pass by
 * label and decode buffer bytes. Other tests check GlassStyle copy semantics, font measuring,
 * preview blits, cursor and frame-delta bookkeeping, and the panel warm-up under the loading
 * overlay. The @AfterEach hook passes null to method_1507 so a probe screen does not carry into
 * the next test.
 */
package main.walksy.lib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.render.ContentStratum;
import main.walksy.lib.core.render.Cursors.Cursor;
import main.walksy.lib.core.render.GuiContext;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.font.MsdfFont;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.preview.PreviewEntityBlit;
import main.walksy.lib.testsupport.Game;

import net.minecraft.class_11246;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RenderTest {
    /** Opens a probe screen and renders one frame; returns the passes the stand-in GPU recorded. */
    private static List<RenderPass> frame(Consumer<WLGraphics2D> draw) {
        Game.client().method_1507(new GlassProbeScreen(draw));
        // Records are cleared only after method_1507, so anything recorded during setup or by
        // earlier tests is not returned as part of this frame.
        RenderSystem.getDevice().clearRecords();
        Game.frame();
        return RenderSystem.getDevice().passes();
    }

    private static RenderPass pass(List<RenderPass> passes, String label) {
        // Only the first pass with the label is returned, and a missing label fails the test with
        // NoSuchElementException.
        return passes.stream().filter(p -> p.label().equals(label)).findFirst().orElseThrow();
    }

    private static void glass(WLGraphics2D g, float x, int layer) {
        // Every call queues the same 40x20 rect at (x, 10) with radius 4, so glass(g, 10, …) later
        // reads back as uniform floats 10, 10, 40, 20, 4.
        g.glass().dimensions(x, 10, 40, 20).cornerRadius(4).style(new GlassStyle().layer(layer)).extract();
    }

    /** The first {@code n} floats of a buffer, from {@code vertex} vertices of 24 bytes in. */
    private static float[] floats(GpuBuffer buffer, int vertex, int n) {
        // Vertices are read with a 24-byte stride in native byte order, so baseVertex 4 starts at
        // byte 96, and each getFloat advances 4 bytes.
        ByteBuffer data = buffer.contents().order(ByteOrder.nativeOrder()).position(vertex * 24);
        float[] out = new float[n];
        for (int i = 0; i < n; i++) out[i] = data.getFloat();
        return out;
    }

    @AfterEach
    void closeScreen() {
        // Runs after every test, so the probe callback of one test never draws in a later test's
        // frames.
        Game.client().method_1507(null);
    }

    @Test
    void frameDrawsQueuedGlassSplitAtLayer30AndOneQuadPerGlyph() {
        // Queued before the frame: its start must drop both.
        WLGraphics2D stale = GuiContext.graphics(new class_332(Game.client(), new class_11246(), 0, 0));
        // The stale context is built outside any frame, so its glass and text sit queued until the
        // next frame starts; the single base draw asserted below proves both were dropped.
        glass(stale, 0, 0);
        Fonts.SFPRO_DISPLAY.extract(stale, "stale", 0, 0, 12, -1);
        List<RenderPass> passes = frame(g -> {
            g.fill(0, 0, 5, 5, 0xFF000000, null); // the text flush runs only when the GUI drew something
            // Layer TOP_LAYER still goes to the base glass pass (its uniform x is 10), while
            // TOP_LAYER + 1 goes to the top glass pass.
            glass(g, 10, WLRenderSystem.TOP_LAYER);
            glass(g, 60, WLRenderSystem.TOP_LAYER + 1);
            // "Hi A" has four characters, but the space yields no quad, so the text pass gets 3
            // quads, or 18 indices.
            Fonts.SFPRO_DISPLAY.extract(g, "Hi A", 10, 40, 12, -1);
            // Text drawn inside the TOP stratum goes to the "walksylib top" pass: "Up" is 2 quads,
            // 12 indices.
            WLRenderSystem.contentStratum().run(ContentStratum.Kind.TOP, () -> Fonts.SFPRO_DISPLAY.extract(g, "Up", 10, 60, 12, -1));
        });
        assertEquals(List.of("walksylib glass base", "gui", "walksylib text", "walksylib glass top", "walksylib top"),
                passes.stream().map(RenderPass::label).toList());
        List<RenderPass.Draw> bases = pass(passes, "walksylib glass base").draws();
        RenderPass.Draw base = bases.get(0);
        assertEquals(1, bases.size());
        assertEquals(6, base.indexCount());
        // The first five floats are the rect and radius queued by glass(g, 10, …); the trailing 0,
        // 0, 1 are only pinned as they stand.
        assertArrayEquals(new float[]{10, 10, 40, 20, 4, 0, 0, 1}, floats((GpuBuffer) base.uniforms().get("WLGlass"), 0, 8));
        assertEquals(6, pass(passes, "walksylib glass top").draws().get(0).indexCount());
        assertEquals(3 * 6, pass(passes, "walksylib text").draws().get(0).indexCount());
        assertEquals(2 * 6, pass(passes, "walksylib top").draws().get(0).indexCount());
        // The glass queue is empty once the frame has drawn it.
        assertEquals(0, WLRenderSystem.queuedGlass());
    }

    @Test
    void glassKeepsPoseAndScissorOfItsQueueing() {
        List<RenderPass.Draw> draws = pass(frame(g -> {
            // Under a (100, 50) translation the 50x30 scissor becomes ScissorRect(200, 560, 100,
            // 60): width and height double, so one GUI unit is 2 pixels here, and x is 100 × 2.
            g.pose().pushMatrix().translate(100, 50);
            g.enableScissorWithin(0, 0, 50, 30);
            glass(g, 0, 0);
            g.disableScissor();
            g.pose().popMatrix();
            glass(g, 0, 0);
        }), "walksylib glass base").draws();
        assertEquals(new RenderPass.ScissorRect(200, 560, 100, 60), draws.get(0).scissor());
        // The first vertex lies one unit outside the rect's corner: (0, 10) plus the (100, 50)
        // translation is (100, 60), read back as (99, 59).
        assertArrayEquals(new float[]{99, 59}, floats(draws.get(0).vertexBuffer(), draws.get(0).baseVertex(), 2));
        // The second glass is queued after the scissor and pose are popped, so it has no scissor
        // and its vertex is (-1, 9).
        assertNull(draws.get(1).scissor());
        assertArrayEquals(new float[]{-1, 9}, floats(draws.get(1).vertexBuffer(), draws.get(1).baseVertex(), 2));
    }

    @Test
    void vanillaBlurIsReplacedAndRunsOnlyWhenAScreenAsked() {
        var chain = Game.client().field_1773.blurChain();
        // The blur chain's run counter is read first so the asserts below compare against it, not
        // against an absolute count.
        int runs = chain.applications();
        // The probe screen skips its background unless asked, so this call is the only thing in
        // the frame that requests the vanilla blur.
        List<RenderPass> passes = frame(g -> ((GlassProbeScreen) Game.client().field_1755).background(g.context().extractor()));
        assertTrue(WLRenderSystem.glassUniforms().wantsVanillaBlur());
        assertEquals(runs + 1, chain.applications());
        // The blur's own pass runs before any other pass of the frame.
        assertEquals("blur horizontal", passes.get(0).label());
        // Next frame only glass reaches the blur step: the chain is skipped.
        frame(g -> glass(g, 0, 0));
        assertFalse(WLRenderSystem.glassUniforms().wantsVanillaBlur());
        assertEquals(runs + 1, chain.applications());
    }

    @Test
    void warmupRunsOnceWithFontsAndNoLevelAndShiftsTheFadeClock() throws Exception {
        // Reflection reads and writes field_17771 of the overlay as the clock that the warm-up
        // shifts.
        Field start = class_425.class.getDeclaredField("field_17771");
        start.setAccessible(true);
        class_425 overlay = new class_425(Game.client());
        var warmup = WalksyLib.getInstance().getPanelWarmup();
        MsdfFont font = Fonts.SFPRO_DISPLAY;
        Game.client().setOverlay(overlay);
        try {
            // With the font set to null the first frame must not run the warm-up, which is still
            // pending at the assert below.
            Fonts.SFPRO_DISPLAY = null;
            Game.frame();
            Fonts.SFPRO_DISPLAY = font;
            // A joined world also holds the warm-up back; it runs only once the game has left the
            // world and the font is restored.
            Game.join("Warm");
            Game.frame();
            Game.leave();
            assertTrue(warmup.pending());
            long before = System.currentTimeMillis();
            // The clock is set to a known instant so any shift applied by the warm-up frame can be
            // measured against it.
            start.setLong(overlay, before);
            Game.client().setOverlay(overlay); // back, in case its fade ran out in a slow frame
            Game.frame();
            long shift = start.getLong(overlay) - before;
            assertFalse(warmup.pending());
            // The shift is the warm-up's whole milliseconds, which may round to 0 once the panel is warm.
            assertTrue(shift >= 0 && shift <= System.currentTimeMillis() - before, "shift " + shift);
            Game.frame();
            // A further frame leaves the clock where the warm-up put it, so the shift happens
            // once.
            assertEquals(before + shift, start.getLong(overlay));
        } finally {
            // Fonts, world and overlay are restored even when an assert fails, since every later
            // test shares them.
            Fonts.SFPRO_DISPLAY = font;
            Game.leave();
            Game.client().setOverlay(null);
        }
    }

    @Test
    void glassStyleSettersChangeInPlaceAndDerivedStylesAreNew() {
        GlassStyle s = new GlassStyle();
        // Each setter returns the same instance, so the chain mutates s itself.
        assertSame(s, s.layer(7).fadeKey(42L).blurRadius(6).tint(0xFF0000, 0.2F));
        GlassStyle copy = s.copy();
        assertNotSame(s, copy);
        assertEquals(7, copy.getLayer());
        assertEquals(42L, copy.getFadeKey());
        assertTrue(copy.hasFadeKey());
        // scaled(2) doubles the blur radius from 6 to 12 in a new style and leaves s at 6.
        GlassStyle scaled = s.scaled(2);
        assertEquals(12, scaled.getBlurRadius());
        assertEquals(6, s.getBlurRadius());
        GlassStyle inactive = GlassStyle.inactive(s);
        assertNotEquals(0xFF0000, inactive.getTintColor());
        assertEquals(0xFF0000, s.getTintColor());
        // Halfway between radii 6 and 10 gives 8, without changing either input.
        GlassStyle mid = GlassStyle.lerp(s, new GlassStyle().blurRadius(10), 0.5F);
        assertEquals(8, mid.getBlurRadius());
        assertEquals(6, s.getBlurRadius());
    }

    @Test
    void fontWidthsAddUpAndTruncateAndWrapFit() {
        Game.client();
        MsdfFont f = Fonts.SFPRO_DISPLAY;
        // Widths add up across a split to within 1e-3.
        assertEquals(f.width("Hello", 12) + f.width(" world", 12), f.width("Hello world", 12), 1e-3);
        String cut = f.truncate("A rather long label", 12, 60);
        assertTrue(cut.endsWith("...") && f.width(cut, 12) <= 60, cut);
        assertEquals("Short", f.truncate("Short", 12, 60));
        // With only 5 units to spare, the result is empty rather than a partial word with "...".
        assertEquals("", f.truncate("Short", 12, 5));
        List<String> lines = f.wrap("one two three Supercalifragilistic", 12, 50);
        // 7 glyphs fit in 50: words move down whole, a longer word is cut.
        assertEquals(List.of("one two", "three", "Superca", "lifragi", "listic"), lines);
        lines.forEach(l -> assertTrue(f.width(l, 12) <= 50, l));
    }

    @Test
    void previewBlitDrawsNothingUntilItsTextureArrives() {
        PreviewEntityBlit[] blit = new PreviewEntityBlit[2];
        frame(g -> {
            // blit[0] never gets a texture, so it must draw nothing.
            g.submit(blit[0] = new PreviewEntityBlit(0, 0, 20, 20, 1, null));
            // Handed over after queueing, as the picture-in-picture step does.
            g.submit(blit[1] = new PreviewEntityBlit(0, 0, 20, 20, 1, null));
            blit[1].texture(WLGpu.colorTexture("preview", 4, 4));
        });
        var drawn = Game.client().field_1773.guiRenderer().drawn();
        // The first blit drew no vertices, while the second drew one quad of 4 vertices.
        assertEquals(0, drawn.get(0).vertices().size());
        assertEquals(4, drawn.get(1).vertices().size());
    }

    @Test
    void frameDeltaAndCursorsFollowFrameStarts() throws InterruptedException {
        Cursor[] seen = new Cursor[1];
        Game.open(null); // a frame without requests: the arrow
        frame(g -> {
            // With both requests made in the same frame, NOT_ALLOWED ends up applied rather than
            // POINTER.
            WLRenderSystem.cursors().request(Cursor.POINTER);
            WLRenderSystem.cursors().requestControl(true, false);
            // Inside the frame applied() still reports the cursor chosen before it; the requests
            // take effect only after the frame ends.
            seen[0] = WLRenderSystem.cursors().applied();
        });
        assertEquals(Cursor.DEFAULT, seen[0]);
        assertEquals(Cursor.NOT_ALLOWED, WLRenderSystem.cursors().applied());
        // The 60 ms sleep sets a floor for the next frame's delta; the assert allows up to 0.25 s
        // for a slow machine.
        Thread.sleep(60);
        Game.open(null);
        assertEquals(Cursor.DEFAULT, WLRenderSystem.cursors().applied());
        assertTrue(WLRenderSystem.frameDeltaSeconds() >= 0.06F && WLRenderSystem.frameDeltaSeconds() < 0.25F);
    }
}

/** A library screen that runs {@code draw} each frame (top level: -Dtest='RenderTest*' would load a nested one before Mixin boots). */
final class GlassProbeScreen extends WLScreen {
    /**
     * Set once in the constructor and run by every renderFrame call.
     */
    private final Consumer<WLGraphics2D> draw;

    GlassProbeScreen(Consumer<WLGraphics2D> draw) {
        super(class_2561.method_43470("probe"));
        this.draw = draw;
    }

    @Override
    protected void renderFrame(WLGraphics2D g, int mouseX, int mouseY, float delta) {
        draw.accept(g);
    }

    /** The frame's background pass is left out; a test asks for it through {@link #background}. */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Lets a test call the parent's background drawing that the override above suppresses; mouse
     * and delta are passed as 0.
     */
    void background(class_332 context) {
        super.method_25420(context, 0, 0, 0);
    }
}
