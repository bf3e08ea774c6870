/*
 * Tests thin platform helpers against the running game. These are WLClient's screen, scheduling,
 * URI and player-name helpers, WLModels' particle sprite lookup, WLInput's forwarding to a widget,
 * and DevicePixels' snapping and scissor conversion at GUI scale 2. Each test builds its own
 * screen, blocks, models or widget, and the client test leaves its world in a finally block.
 */
package main.walksy.lib.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.authlib.GameProfile;

import main.walksy.lib.core.platform.WLClient;
import main.walksy.lib.core.platform.WLInput;
import main.walksy.lib.core.platform.WLModels;
import main.walksy.lib.core.render.DevicePixels;
import main.walksy.lib.core.render.element.WLRect;
import main.walksy.lib.testsupport.Game;

import net.minecraft.*;

import org.joml.Matrix3x2f;
import org.junit.jupiter.api.Test;

class PlatformTest {
    @Test
    void clientHelpers() {
        class_437 screen = new class_437(class_2561.method_43470("t")) {};
        WLClient.setScreen(screen);
        assertSame(screen, WLClient.screen());
        WLClient.setScreen(null);

        AtomicInteger ran = new AtomicInteger();
        WLClient.schedule(ran::incrementAndGet);
        // The task runs on the next Game.tick, not inside schedule.
        assertEquals(0, ran.get());
        Game.tick();
        assertEquals(1, ran.get());

        WLClient.openUri("https://example.org");
        // A blank URI is not opened, so the last opened URI is still the first one.
        WLClient.openUri(" ");
        assertEquals("https://example.org", class_156.method_668().lastOpenedUri);

        assertEquals(List.of(), WLClient.onlinePlayerNames());
        Game.join("bob");
        try {
            Game.client().method_1562().addPlayerInfo(new GameProfile(UUID.randomUUID(), "Carol"));
            Game.client().method_1562().addPlayerInfo(new GameProfile(UUID.randomUUID(), "alice"));
            // The list includes the joined player's own name and is sorted without regard to case:
            // alice, bob, Carol.
            assertEquals(List.of("alice", "bob", "Carol"), WLClient.onlinePlayerNames());
        } finally {
            Game.leave();
        }
    }

    @Test
    void particleSpriteNeedsGeometryAndARealTexture() {
        class_773 shaper = Game.client().method_1554().method_4743();
        class_2960 atlas = class_2960.method_60655("minecraft", "blocks");
        class_1087 model = new class_1087(List.of(new class_10889("cube")));
        class_2248 stone = block("stone"), air = block("air"), odd = block("odd");
        class_1058 sprite = new class_1058(atlas, class_2960.method_60655("minecraft", "block/stone"));
        // stone pairs a real model with a real sprite, and air has the empty model. odd has
        // geometry but a sprite made from class_1047.method_4539(), so only stone yields a sprite.
        shaper.put(stone.method_9564(), model, sprite);
        shaper.put(air.method_9564(), class_1087.EMPTY, sprite);
        shaper.put(odd.method_9564(), model, new class_1058(atlas, class_1047.method_4539()));
        assertSame(sprite, WLModels.particleSprite(stone));
        assertNull(WLModels.particleSprite(air));
        assertNull(WLModels.particleSprite(odd));
    }

    @Test
    void inputForwardsToTheWidget() {
        class_339 widget = new class_339(0, 0, 10, 10, class_2561.method_43470("w")) {
            protected void method_48579(class_332 c, int x, int y, float d) {}
            protected void method_47399(class_6382 n) {}
        };
        class_11909 inside = new class_11909(5, 5, new class_11910(0, 0));
        // Before any press, a drag reports false. A press outside the 10x10 bounds is refused, and
        // one inside makes the following drag and release report true. The widget handles neither
        // keys nor characters.
        assertFalse(WLInput.mouseDragged(widget, inside, 1, 1));
        assertFalse(WLInput.mouseClicked(widget, new class_11909(20, 5, new class_11910(0, 0)), false));
        assertTrue(WLInput.mouseClicked(widget, inside, false));
        assertTrue(WLInput.mouseDragged(widget, inside, 1, 1));
        assertTrue(WLInput.mouseReleased(widget, inside));
        assertFalse(WLInput.keyPressed(widget, new class_11908(65, 0, 0)));
        assertFalse(WLInput.charTyped(widget, new class_11905('a', 0)));
    }

    @Test
    void devicePixelsAtGuiScaleTwo() {
        assertEquals(2, Game.client().method_22683().method_4495());
        assertEquals(640, DevicePixels.logicalWidth());
        // At scale 2, positions snap to half units: 3.3 becomes 6.6 device pixels, which rounds to
        // 7, or 3.5. A size of 0.1 grows to 0.5, one whole device pixel.
        assertEquals(3.5F, DevicePixels.snapX(3.3F));
        assertEquals(0.5F, DevicePixels.snapSizeY(0.1F));
        // Snapping works in transformed space: x' = 2 × 1.2 + 1 = 3.4, which is 6.8 device pixels
        // and rounds to 7, or 3.5. Mapping back gives (3.5 - 1) / 2 = 1.25.
        assertEquals(1.25F, DevicePixels.snapX(1.2F, new Matrix3x2f(2, 0, 0, 1, 1, 0)), 1e-6F);
        // scissorToDevice doubles x, y, width and height, so (10, 5, 20, 10) becomes (20, 10, 40,
        // 20).
        assertArrayEquals(new int[] {20, 10, 40, 20}, DevicePixels.scissorToDevice(new WLRect(10, 5, 20, 10)));
        assertArrayEquals(new int[] {1260, 700, 20, 20}, DevicePixels.scissorToDevice(new WLRect(630, 350, 20, 20)));
        // The render pass counts y from the bottom: 720 - 20 - 40 = 660 for a rect at device y 20
        // with height 40.
        assertArrayEquals(new int[] {0, 660, 20, 40}, DevicePixels.scissorToRenderPass(new WLRect(0, 10, 10, 20), 720));
        // y 400 starts at device 800, below the 720-pixel target, so null comes back.
        assertNull(DevicePixels.scissorToRenderPass(new WLRect(0, 400, 10, 20), 720));
    }

    private static class_2248 block(String name) {
        return new class_2248(class_2960.method_60655("test", name));
    }
}
