package main.walksy.example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.Knot;

/**
 * Runs the example as the game would: boots the loader (Mixin hooks class loading) before any game
 * class loads, then hands over to {@link ExampleHost}. This class names no game type, so none loads
 * before its mixins are in place. Argument: the game folder (default: a fresh temp folder).
 */
public final class ExampleMain {

    public static void main(String[] args) throws Exception {
        Path gameDir = args.length > 0 ? Files.createDirectories(Path.of(args[0])) : Files.createTempDirectory("walksylib-example");
        Knot.boot(gameDir);
        ExampleHost.run(gameDir);
    }
}
