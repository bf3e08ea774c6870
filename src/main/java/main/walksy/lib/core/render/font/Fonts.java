package main.walksy.lib.core.render.font;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonParser;

import org.jetbrains.annotations.Nullable;

/**
 * The library's MSDF font faces. They are null until {@link #load()} (called once at start) has
 * read their metrics from {@code assets/walksylib/font/<name>.json} and loaded the atlas each
 * metrics file names.
 */
public final class Fonts {
    @Nullable
    public static MsdfFont SFPRO_DISPLAY;
    @Nullable
    public static MsdfFont SFPRO_DISPLAY_MEDIUM;
    @Nullable
    public static MsdfFont SFPRO_DISPLAY_BOLD;

    private Fonts() {
    }

    /** Loads every face; throws when a metrics file is missing or unreadable. */
    public static void load() {
        // Faces load in order. If one throws, the faces before it stay set and the later ones stay
        // null.
        SFPRO_DISPLAY = read("sfpro_display");
        SFPRO_DISPLAY_MEDIUM = read("sfpro_display_medium");
        SFPRO_DISPLAY_BOLD = read("sfpro_display_bold");
    }

    private static MsdfFont read(String name) {
        // A missing file gives a null stream, which fails in the reader constructor rather than as
        // an IOException.
        try (Reader reader = new InputStreamReader(
                Fonts.class.getResourceAsStream("/assets/walksylib/font/" + name + ".json"), StandardCharsets.UTF_8)) {
            MsdfFont font = new MsdfFont(name, JsonParser.parseReader(reader).getAsJsonObject());
            // Loads the atlas now so the first draw does not have to. The result is ignored
            // because atlas() returns null when loading failed.
            font.atlas();
            return font;
        } catch (IOException e) {
            // Wrapped so that load() and its callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
