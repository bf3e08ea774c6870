/*
 * Tests the preview option row in the example mod's panel. It covers the pictures and textured
 * quads a frame produces, the toggle that closes the item renderer, and the spinning, drag-turned
 * entity. It also checks that a preview that throws is logged while another entity capture in the
 * same frame still draws. Frames are inspected through the GUI render state's picture states and
 * the GUI renderer's drawn list, filtered by texture label. Each test joins a world, and close()
 * leaves it.
 */
package main.walksy.lib.preview;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;


import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.Preview;
import main.walksy.lib.api.render.PreviewCanvas;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.widget.options.types.PreviewOptionWidget;
import main.walksy.lib.core.render.ContentStratum;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.preview.PreviewEntityBlit;
import main.walksy.lib.core.render.preview.PreviewItemRenderState;
import main.walksy.lib.testsupport.Game;

import net.minecraft.class_11228.Drawn;
import net.minecraft.class_11252;
import net.minecraft.class_2561;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreviewTest {
    @AfterEach
    void close() {
        Game.client().method_1507(null);
        Game.leave();
    }

    /** Opens the example mod's panel from Mod Menu and scrolls to its preview row. */
    private static PreviewOptionWidget openPreview() {
        Game.join("Steve");
        Game.openConfig("examplemod");
        WalksyLibPanelScreen panel = (WalksyLibPanelScreen) Game.client().field_1755;
        PreviewOptionWidget row = panel.shownWidgets().stream().filter(PreviewOptionWidget.class::isInstance)
                .map(PreviewOptionWidget.class::cast).findFirst().orElseThrow();
        panel.body().scrollTo(row);
        Game.frame();
        return row;
    }

    private static List<?> pictures() {
        return Game.client().field_1773.guiRenderState().pictureStates();
    }

    private static List<Drawn> drawn(String textureLabel) {
        return Game.client().field_1773.guiRenderer().drawn().stream().filter(d -> d.element().comp_4056().texture() != null
                && d.element().comp_4056().texture().texture().getLabel().equals(textureLabel)).toList();
    }

    /** Pitch and yaw of the shown entity: its rotation is Z half-turn, then pitch about X, then yaw about Y. */
    private static float[] turn() {
        class_11252 s = (class_11252) pictures().stream().filter(class_11252.class::isInstance).findFirst().orElseThrow();
        // Undoing the Z half-turn leaves pitch followed by yaw, and pitch is read from how far the
        // up axis tips toward Z.
        Quaternionf q = new Quaternionf().rotateZ((float) -Math.PI).mul(s.rotation());
        Vector3f up = q.transform(new Vector3f(0, 1, 0));
        float pitch = (float) Math.atan2(up.z, up.y);
        // Removing the pitch leaves a pure yaw, read from the direction of the X axis in the XZ
        // plane.
        Vector3f x = new Quaternionf().rotateX(-pitch).mul(q).transform(new Vector3f(1, 0, 0));
        return new float[] {pitch, (float) Math.atan2(-x.z, x.x)};
    }

    private static double yawDelta(float[] from, float[] to) {
        // IEEEremainder wraps the difference into [-π, π], so a spin across ±π still reads as a
        // small step.
        return Math.IEEEremainder(to[1] - from[1], 2 * Math.PI);
    }

    private static boolean toggleShaded() {
        return Game.client().field_1773.guiRenderer().drawn().stream()
                .anyMatch(d -> d.vertices().stream().anyMatch(v -> v.argb() == 0x99000000));
    }

    @Test
    void panelFrameCapturesEntityAndItemAndToggleRunsAndClosesUnusedRenderer() {
        PreviewOptionWidget row = openPreview();
        // Three pictures, two quads with the entity texture and one with the preview item texture.
        // The item is drawn through PreviewEntityBlit, and each blit is one four-vertex quad.
        assertEquals(3, pictures().size());
        assertEquals(2, drawn("entity").size());
        Drawn item = drawn("walksylib preview item").get(0), entity = drawn("entity").get(0);
        assertSame(PreviewEntityBlit.class, item.element().getClass().getEnclosingClass());
        assertEquals(4, item.vertices().size());
        assertEquals(1, drawn("walksylib preview item").size());
        assertEquals(4, entity.vertices().size());
        assertFalse(toggleShaded());
        var view = item.element().comp_4056().texture();
        // The toggle is 23 pixels in from the row's right and 157 pixels down. The first click
        // closes the item's texture, drops its picture and shades the toggle, and the second
        // brings all three pictures back.
        int x = row.method_46426() + row.method_25368() - 23, y = row.method_46427() + 157;
        Game.click(x, y);
        assertTrue(view.isClosed());
        assertFalse(pictures().stream().anyMatch(PreviewItemRenderState.class::isInstance));
        assertTrue(toggleShaded());
        Game.click(x, y);
        assertEquals(3, pictures().size());
        assertFalse(toggleShaded());
    }

    @Test
    void sceneSpinsAndDragTurnsItWithPitchClamped() throws InterruptedException {
        PreviewOptionWidget row = openPreview();
        float[] a = turn();
        // The 20 ms pause gives the time-based spin a yaw change that the next frame can measure.
        Thread.sleep(20);
        Game.frame();
        assertTrue(yawDelta(a, turn()) > 0);
        Game.moveTo(row.method_46426() + 100, row.method_46427() + 60);
        // Holding button 0 over the scene stops the spin, so the yaw moves less than 1e-5 across
        // 20 ms.
        Game.button(0, 1);
        Game.frame();
        float[] b = turn();
        Thread.sleep(20);
        Game.frame();
        assertEquals(0, yawDelta(b, turn()), 1e-5);
        Game.moveTo(row.method_46426(), row.method_46427() - 240);
        // Releasing after a move of 100 left and 300 up turns the scene. Pitch is held at -1.4
        // radians, and yaw changes by about -1.2.
        Game.button(0, 0);
        Game.frame();
        float[] c = turn();
        assertEquals(-1.4, c[0], 1e-4);
        assertEquals(-1.2, yawDelta(b, c), 0.13);
    }

    @Test
    void throwingPreviewIsLoggedWhileALayeredEntityTakesItsCapture() {
        Game.join("Steve");
        // Draws a player first and then throws, so the failure comes after a capture has begun.
        Preview broken = c -> {
            c.player(40);
            throw new IllegalStateException("boom");
        };
        var row = new PreviewOptionWidget(OptionBuilder.of("Broken", Preview.class).getter(() -> broken).build(), null, 10, 10, 300, 22);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // The failure is logged while Game.open renders, so standard error is captured only around
        // that call and restored in finally.
        System.setErr(new PrintStream(err, true));
        try {
            Game.open(new WLScreen(class_2561.method_43470("p")) {
                @Override
                protected void renderFrame(WLGraphics2D g, int mx, int my, float d) {
                    g.widget(row, mx, my, d);
                    // A separate PreviewCanvas player, drawn in the CONTENT stratum outside the
                    // broken row.
                    WLRenderSystem.contentStratum().run(ContentStratum.Kind.CONTENT,
                            () -> new PreviewCanvas(g, 0, 200, 100, 100, 1, 1, 0, 0, 0).player(40).flush());
                }
            });
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("Preview 'Broken' failed to draw: java.lang.IllegalStateException: boom"), err.toString());
        // Only one picture and one four-vertex entity quad remain. The broken preview adds
        // nothing, and the canvas's player is drawn through PreviewEntityBlit.
        assertEquals(1, pictures().size());
        List<Drawn> entity = drawn("entity");
        assertEquals(1, entity.size());
        assertSame(PreviewEntityBlit.class, entity.get(0).element().getClass().getEnclosingClass());
        assertEquals(4, entity.get(0).vertices().size());
    }
}
