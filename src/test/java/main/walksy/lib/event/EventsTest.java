package main.walksy.lib.event;

import static main.walksy.lib.api.event.WalksyLibEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;

import com.mojang.authlib.GameProfile;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.api.event.Cancellable;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.platform.WLKeys;
import main.walksy.lib.testsupport.Game;
import net.minecraft.*;
import org.junit.jupiter.api.*;

class EventsTest {
    static boolean on;
    static final List<String> log = new ArrayList<>();
    static Predicate<String> cancel = s -> false;
    static final WLKeyMapping G = WLKeyMapping.ofKey(71);
    static final class_2547 CLIENT = () -> class_2598.field_11942, SERVER = () -> class_2598.SERVERBOUND;

    record P<T extends class_2547>(String n) implements class_2596<T> {
        public void method_65081(T l) { class_2600.method_11074(this, l, Game.client()); rec("handle " + n, null); }
        public String toString() { return n; }
    }

    static void rec(String s, Cancellable c) {
        if (!on) return;
        log.add(s);
        if (c != null && cancel.test(s)) c.cancel();
    }

    static WalksyLib lib() { return WalksyLib.getInstance(); }

    @BeforeAll static void listen() {
        KEY_INPUT.register((k, a, s, m) -> rec("key " + k + a + s + m + G.isDown(), null));
        MOUSE_BUTTON_INPUT.register((b, a, m) -> rec("button " + b + a + m + lib().getMouseHandler().isLeftDown(), null));
        MOUSE_SCROLL_INPUT.register((h, v) -> rec("scroll " + h + " " + v, null));
        FILE_DROP.register((p, n) -> rec("drop " + p + n, null));
        RENDER_HUD.register((g, t) -> rec("hud", null));
        RENDER_3D.register(g -> rec("3d", null));
        START_RECEIVE_PACKET.register((p, l, h, c) -> rec("start " + p, c));
        END_RECEIVE_PACKET.register((p, l, h, c) -> rec("end " + p, c));
        START_RECEIVE_PACKET_MAIN.register((p, l, c) -> rec("main " + p, c));
        END_RECEIVE_PACKET_MAIN.register((p, l, c) -> rec("mainEnd " + p, c));
        CLIENT_JOIN_SERVER.register(p -> rec("join " + (Game.client().field_1724 != null), null));
        CLIENT_LEFT_SERVER.register(() -> rec("leave " + (Game.client().field_1687 != null) + G.isDown(), null));
    }

    @BeforeEach void start() { Game.client(); log.clear(); on = true; }

    @AfterEach void stop() { on = false; cancel = s -> false; }

    @Test void inputReachesListenersWithLibraryStateUpdated() {
        class_310 c = Game.client();
        c.field_1774.method_1466(0L, 1, new class_11908(71, 34, 2));
        c.field_1774.method_1466(0L, 0, new class_11908(71, 34, 2));
        c.mouse.method_1601(0L, new class_11910(0, 4), 1);
        c.mouse.method_1601(0L, new class_11910(0, 4), 0);
        c.mouse.method_1598(0L, 1.5, -2);
        List<Path> files = List.of(Path.of("a.png"));
        c.mouse.method_29616(0L, files, 3);
        assertEquals(List.of("key 711342true", "key 710342false", "button 014true", "button 004false",
                "scroll 1.5 -2.0", "drop [a.png]3"), log);
        assertEquals(files, lib().getDroppedFiles());
    }

    @Test void hudAnd3dRenderEachFrameOnlyInALevel() {
        Game.frame();
        Game.join("R");
        Game.frame();
        Game.frame();
        Game.leave();
        Game.tick();
        Game.frame();
        assertEquals(List.of("join true", "3d", "hud", "3d", "hud", "leave truefalse"), log);
    }

    @Test void connectionPacketFiresStartAndEndAndCancelStopsBoth() {
        cancel = "start b"::equals;
        class_2535.receive(new P<>("a"), CLIENT);
        class_2535.receive(new P<>("b"), CLIENT);
        assertEquals(List.of("start a", "handle a", "end a", "start b"), log);
    }

    @Test void queuedPacketsFireMainPairOnTickForClientSideOnly() throws InterruptedException {
        cancel = "main x"::equals;
        Thread t = new Thread(() -> List.of(new P<>("q"), new P<>("x")).forEach(p -> class_2535.receive(p, CLIENT)));
        t.start();
        t.join();
        t = new Thread(() -> class_2535.receive(new P<>("s"), SERVER));
        t.start();
        t.join();
        assertEquals(List.of("start q", "start x", "start s"), log);
        Game.tick();
        assertEquals(List.of("start q", "start x", "start s", "main q", "handle q", "mainEnd q", "main x", "handle s"), log);
    }

    @Test void bundledPacketsFireMainPairEachWithItsOwnToken() {
        cancel = "main a"::equals;
        BundlePacket bundle = new BundlePacket(List.of(new P<>("a"), new P<>("b")));
        class_2535.receive(bundle, new class_634(Game.client(), new GameProfile(UUID.randomUUID(), "B")));
        assertEquals(List.of("start " + bundle, "main a", "main b", "handle b", "mainEnd b", "end " + bundle), log);
    }

    @Test void joinAfterLoginLeaveBeforeTeardownThenTrackersClear() {
        var shields = lib().getShieldTracker();
        class_746 other = new class_746(new class_638(), new GameProfile(UUID.randomUUID(), "O"));
        shields.disable(other);
        Game.join("Me");
        assertFalse(shields.isCoolingDown(other));
        shields.disable(other);
        class_309 keys = Game.client().field_1774;
        keys.method_1466(0L, 1, new class_11908(71, 0, 0));
        Game.leave();
        Game.tick();
        assertFalse(G.isDown() || shields.isCoolingDown(other));
        keys.method_1466(0L, 0, new class_11908(71, 0, 0));
        assertEquals(List.of("join true", "key 71100true", "leave truetrue", "key 71000false"), log);
    }

    @Test void registeredKeyIsListedUnderItsCategoryName() {
        class_304 zoom = WLKeys.register("Zoom", 90, "My Mod!");
        try {
            assertTrue(class_304.all().contains(zoom));
            assertEquals("My Mod!", zoom.category.method_74697().getString());
            assertEquals("key.category.minecraft.misc", class_304.class_11900.method_74698(
                    class_2960.method_60655("minecraft", "misc")).method_74697().getString());
        } finally {
            class_304.all().remove(zoom);
        }
    }

    @Test void conflictsListOtherKeybindOptionsOnTheSameKey() {
        var binds = lib().getKeyBinds();
        WLKeyMapping example = (WLKeyMapping) lib().getMod("examplemod").getGroups().stream()
                .flatMap(g -> g.getOptions().stream()).filter(o -> o.getName().equals("Zoom"))
                .findFirst().orElseThrow().getValue();
        assertEquals(List.of("Zoom"), binds.conflictsFor(WLKeyMapping.ofKey(example.keyCode())));
        assertEquals(List.of(), binds.conflictsFor(example));
        assertEquals(List.of(), binds.conflictsFor(WLKeyMapping.ofKey(-1)));
    }
}
