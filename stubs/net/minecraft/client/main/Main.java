// Stand-in for Minecraft's client main class (Main): creates the client and runs the mods' client entrypoints.
package net.minecraft.client.main;

import java.nio.file.Path;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.class_310;

public final class Main {
    /** Starts a 1280x720 client at GUI scale 2 (the loader must already be booted with {@code Knot.boot}). */
    public static class_310 start(Path gameDir) {
        class_310 client = new class_310(1280, 720, 2);
        Knot.runClientEntrypoints();
        return client;
    }
}
