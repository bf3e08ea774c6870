// Stand-in for Minecraft's client main class (Main): creates the client and runs the mods' client entrypoints.
package net.minecraft.client.main;

import java.nio.file.Path;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.class_310;

public final class Main {
    private Main() {}

    /** Starts a 1280x720 client at GUI scale 2 (the loader must already be booted with {@code Knot.boot}). */
    public static class_310 start(Path gameDir) { return start(gameDir, 1280, 720, 2); }

    public static class_310 start(Path gameDir, int width, int height, int guiScale) {
        class_310 client = new class_310(width, height, guiScale, gameDir);
        Knot.runClientEntrypoints();
        return client;
    }
}
