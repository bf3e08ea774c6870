package main.walksy.lib.testsupport;

import java.lang.reflect.Field;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.gui.ModsScreen;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;

import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.modal.PopoverHost;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2678;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

/**
 * The host's part for the tests: starts the stand-in client once (the loader was booted by
 * {@link BootListener}) and drives it through the game's own entry points. Positions are in GUI units.
 */
public final class Game {
    private Game() {
    }

    /**
     * Starts the client only when none exists; synchronized so two first calls cannot both start
     * one. The game folder is the parent of the config folder.
     */
    public static synchronized class_310 client() {
        class_310 client = class_310.method_1551();
        return client != null ? client : Main.start(FabricLoader.getInstance().getConfigDir().getParent());
    }

    private static double scale() {
        return client().method_22683().method_4495();
    }

    public static void frame() {
        client().method_1523();
    }

    public static void tick() {
        client().method_1574();
    }

    public static void open(class_437 screen) {
        client().method_1507(screen);
        frame();
    }

    public static void moveTo(double x, double y) {
        // The mouse takes window pixels, so GUI units are multiplied by the scale: at scale 2,
        // (10, 5) becomes (20, 10).
        client().mouse.method_1600(0L, x * scale(), y * scale());
    }

    public static void button(int button, int action) {
        // Actions follow GLFW: 1 presses, 0 releases.
        client().mouse.method_1601(0L, new class_11910(button, 0), action);
    }

    /** A primary click at (x, y), then a frame so the screen settles. */
    public static void click(double x, double y) {
        moveTo(x, y);
        button(0, 1);
        button(0, 0);
        frame();
    }

    public static void drag(double fromX, double fromY, double toX, double toY) {
        moveTo(fromX, fromY);
        button(0, 1);
        // The move happens while the button is held, so the screen sees a drag rather than a click
        // at the end point.
        moveTo(toX, toY);
        button(0, 0);
        frame();
    }

    public static void key(int key) {
        // A press followed by a release, so the key is never left held.
        client().field_1774.method_1466(0L, 1, new class_11908(key, 0, 0));
        client().field_1774.method_1466(0L, 0, new class_11908(key, 0, 0));
    }

    public static void type(String text) {
        // One char event per code point, so characters outside the BMP arrive whole, not as two
        // surrogates.
        text.codePoints().forEach(c -> client().field_1774.method_1457(0L, new class_11905(c, 0)));
    }

    /** Opens Mod Menu's Mods screen and clicks the config control of {@code modId}'s entry; returns the Mods screen. */
    public static ModsScreen openConfig(String modId) {
        ModsScreen mods = new ModsScreen(null);
        open(mods);
        // Throws NoSuchElementException when no listed mod has that id.
        ModListEntry e = mods.getModList().children().stream().filter(m -> m.mod.getId().equals(modId)).findFirst().orElseThrow();
        // 14 in from the right and 16 down is the centre of the config control, which spans 24 to
        // 4 in from the right and 6 to 26 down.
        click(e.method_46426() + e.method_25368() - 14, e.method_73382() + 16);
        // More frames so the screen the click opened has rendered before the caller looks.
        for (int i = 0; i < 12; i++) frame();
        return mods;
    }

    /** Clicks the first match of the catalogue picker open in {@code host}: 60 units down the popover. */
    public static void pickFirstMatch(PopoverHost host) throws ReflectiveOperationException {
        // The popover's position is private, hence reflection.
        Field x = PopoverHost.class.getDeclaredField("x"), y = PopoverHost.class.getDeclaredField("y");
        x.setAccessible(true);
        y.setAccessible(true);
        click(x.getInt(host) + 20 * WLScreen.uiScaleFactor(), y.getInt(host) + 60 * WLScreen.uiScaleFactor());
    }

    /** Joins a world as a fresh local player (login through the play network handler); returns it. */
    public static class_746 join(String name) {
        class_310 client = client();
        // A random UUID on every call, so repeated joins never share a profile.
        new class_634(client, new GameProfile(UUID.randomUUID(), name)).method_11120(new class_2678(1));
        return client.field_1724;
    }

    public static void leave() {
        class_634 connection = client().method_1562();
        // Does nothing when no connection is open.
        if (connection != null) connection.method_47658(null);
    }

    /** Receives a packet through the connection, as the network thread would hand it over. */
    public static void receive(class_2596<?> packet) {
        class_2535.receive(packet, client().method_1562());
    }
}
