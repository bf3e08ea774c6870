package main.walksy.lib.testsupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.loader.impl.Knot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the loader stand-in when the JUnit launcher session opens, before any test class loads, so
 * every game class a test touches is loaded with the mixins applied. The game folder is a fresh temp
 * folder per run.
 */
public final class BootListener implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // A fresh temp folder each run, so no config or world files from an earlier run are
            // seen.
            Knot.boot(Files.createTempDirectory("walksylib-test"));
        } catch (IOException e) {
            // The listener method declares no checked exceptions, so the I/O failure is rethrown
            // unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
