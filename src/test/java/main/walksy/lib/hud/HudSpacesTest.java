/*
 * Tests the HUD space of the example mod's Show Clock option in a joined world. It covers where
 * the clock box is drawn compared with a registered RENDER_HUD listener and vanilla's HUD, when
 * the box is hidden, and how a drag in HudEditScreen is saved and loaded back. The clock is found
 * by matching its 48x14 rectangle among the frame's GUI elements. Each test copies the mod's extra
 * data before joining, then restores it, turns the clock back on and saves, so position edits do
 * not carry over between tests.
 */
package main.walksy.lib.hud;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import com.google.gson.JsonObject;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.serialization.ConfigStore;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.widget.options.types.HudSpaceOptionWidget;
import main.walksy.lib.core.hud.HudEditScreen;
import main.walksy.lib.core.hud.HudSpace;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.testsupport.Game;

import net.minecraft.class_8030;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudSpacesTest {
    /**
     * Gates the static listener, which stays registered for the whole run. Tests set it, and
     * restore() clears it.
     */
    private static boolean listening;
    /**
     * framesDrawn of vanilla's HUD at the moment the listener last ran, or -1 until it first runs.
     */
    private static int vanillaAtListener = -1;

    static {
        Game.client();
        // Fabric events keep their listeners: this one acts only while a test listens.
        WalksyLibEvents.RENDER_HUD.register((g, t) -> {
            if (!listening) return;
            vanillaAtListener = Game.client().field_1705.framesDrawn;
            g.fill(0, 0, 48, 14, -1, null); // a 48x14 box, so boxAt(0, 0) finds it
        });
    }

    private final Mod mod = WalksyLib.getInstance().getMod("examplemod");
    private final Option<?> clock = mod.allOptions().stream().filter(o -> o.getName().equals("Show Clock")).findFirst().orElseThrow();
    private final HudSpace space = clock.getHudSpace();
    /**
     * Window dimensions from the client. They are passed both to savePositions and to position, so
     * saving and reading convert with the same size.
     */
    private final float w = Game.client().method_22683().method_4486(), h = Game.client().method_22683().method_4502();
    private JsonObject extra;

    /** Index among this frame's GUI elements of a 48x14 box (the clock) at (x, y), or -1. */
    private static int boxAt(float x, float y) {
        // indexOf gives draw order: a higher index means the element was added later in the frame.
        return Game.client().field_1773.guiRenderState().elements().stream().map(e -> e.comp_4274()).toList()
                .indexOf(new class_8030((int) x, (int) y, 48, 14));
    }

    @BeforeEach
    void join() {
        // A deep copy, because the test and the editor both change the live extra data object.
        extra = mod.getExtraData().deepCopy();
        Game.join("Hud");
    }

    @AfterEach
    void restore() {
        listening = false;
        Game.client().method_1507(null);
        Game.leave();
        clock.setValue(true);
        mod.getExtraData().keySet().clear();
        // The same JsonObject is refilled rather than replaced, so the mod keeps the object it
        // already holds.
        extra.entrySet().forEach(e -> mod.getExtraData().add(e.getKey(), e.getValue()));
        ConfigStore.save(mod, WalksyLib.getInstance().getConfigDir());
    }

    @Test
    void hudDrawsElementAtSavedSpotAfterListenersBeforeVanillaUnlessHiddenOrOff() {
        // Saves the clock halfway across the screen and a quarter of the way down.
        space.savePositions(Map.of(clock, new float[]{w / 2, h / 4}), w, h);
        listening = true;
        int vanilla = Game.client().field_1705.framesDrawn;
        Game.frame();
        // vanillaAtListener must still equal the count from before the frame, so the listener ran
        // before vanilla's HUD counted this frame.
        assertEquals(vanilla, vanillaAtListener, "listeners run before vanilla's HUD");
        assertTrue(boxAt(w / 2, h / 4) > boxAt(0, 0), "drawn at the saved spot, after the listener");
        // Set for just one frame and cleared at once, so the next frames draw the HUD again.
        Game.client().field_1690.field_1842 = true;
        Game.frame();
        Game.client().field_1690.field_1842 = false;
        assertEquals(-1, boxAt(w / 2, h / 4), "HUD hidden");
        clock.setValue(false);
        Game.frame();
        assertEquals(-1, boxAt(w / 2, h / 4), "option off");
    }

    @Test
    void editHudRowOpensEditorWhoseDragIsSavedAndLoadedOnNextStart() {
        Game.openConfig("examplemod");
        WalksyLibPanelScreen panel = (WalksyLibPanelScreen) Game.client().field_1755;
        HudSpaceOptionWidget row = (HudSpaceOptionWidget) panel.shownWidgets().stream()
                .filter(HudSpaceOptionWidget.class::isInstance).findFirst().orElseThrow();
        panel.body().scrollTo(row);
        Game.frame();
        float s = WLScreen.uiScaleFactor(); // the pill ends 8 units before the row's end, on its 22-unit label line
        // 12 units from the right is 8 units to the row's end plus 4 into the pill.
        Game.click(row.method_46426() + row.method_25368() - 12 * s, row.method_46427() + 11 * s);
        assertSame(space, assertInstanceOf(HudEditScreen.class, Game.client().field_1755).space());

        float[] p = space.position(clock, w, h);
        // Grabbing 5 pixels inside the box and dragging by (100, 60) moves the clock to p + (100,
        // 60).
        Game.drag(p[0] + 5, p[1] + 5, p[0] + 105, p[1] + 65);
        assertNotEquals(-1, boxAt(p[0] + 100, p[1] + 60), "moved in the editor");
        assertEquals(-1, boxAt(p[0], p[1]), "the HUD leaves the edited space to the editor");
        // Dragging far past the right edge holds the box on screen, with its left side at w - 48.
        Game.drag(p[0] + 105, p[1] + 65, w + 50, p[1] + 65);
        assertNotEquals(-1, boxAt(w - 48, p[1] + 60), "kept on screen");
        // Drags back from 5 pixels inside the held box to p + (100, 60), the spot the save check
        // expects.
        Game.drag(w - 43, p[1] + 65, p[0] + 105, p[1] + 65);

        Game.key(256);
        assertSame(panel, Game.client().field_1755);
        mod.getExtraData().keySet().clear();
        // Clearing the extra data first shows that the loaded position comes from the file written
        // when the editor closed.
        ConfigStore.load(mod, WalksyLib.getInstance().getConfigDir()); // as WalksyLib loads at start
        assertArrayEquals(new float[]{p[0] + 100, p[1] + 60}, space.position(clock, w, h), 0.01f);
    }
}
