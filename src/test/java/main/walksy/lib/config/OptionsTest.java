package main.walksy.lib.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import main.walksy.lib.api.config.option.*;
import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.*;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.serialization.ConfigStore;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.testsupport.Game;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

@SuppressWarnings("unchecked")
class OptionsTest {
    static WalksyLib lib() { Game.client(); return WalksyLib.getInstance(); }

    static Mod example() { return lib().getMod("examplemod"); }

    static Option<Object> opt(Mod mod, String name) {
        return (Option<Object>) mod.allOptions().stream().filter(o -> o.getName().equals(name)).findFirst().orElseThrow();
    }

    /** What the block prints to the console (out and err). */
    static List<String> out(Runnable block) {
        PrintStream o = System.out, e = System.err;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        System.setErr(System.out);
        try { block.run(); } finally { System.setOut(o); System.setErr(e); }
        return b.toString().lines().toList();
    }

    /** An option over a one-slot holder whose setter stores the reference it gets. */
    static <T> Option<T> held(String name, Class<T> type, T init) {
        Object[] v = {init};
        return OptionBuilder.of(name, type).binding(() -> (T) v[0], x -> v[0] = x).build();
    }

    static Option<Boolean> flag(String name) { return OptionBuilder.of(name, Boolean.class).getter(() -> true).build(); }

    @Test
    void exampleModReachesTheLibraryWithItsSourceStamped() {
        assertTrue(lib().getModEntryPointList().contains("examplemod"));
        assertFalse(lib().getModEntryPointList().contains(null));
        Mod mod = example();
        assertEquals(List.of("General", "Look", "Lists"), mod.getGroups().stream().map(OptionGroup::getName).toList());
        assertTrue(mod.allOptions().stream().allMatch(o -> o.sourceName().equals("Example Mod") && !o.sourceIsLibrary()));
        assertTrue(lib().getMod(WalksyLib.MOD_ID).allOptions().stream().allMatch(Option::sourceIsLibrary));
        Option<Object> profiles = opt(mod, "Profiles");
        Object before = profiles.getValue();
        try {
            profiles.setValue(List.of("Default", "Work"));
            assertEquals("Example Mod", profiles.getPages().get("Work").get(0).sourceName());
        } finally {
            profiles.setValue(before);
        }
    }

    @Test
    void setResetAndUndoGiveTheirValuesAndLogOneLinePerChange() {
        Option<Object> radius = opt(example(), "Radius");
        Object r0 = radius.getValue(), s0 = radius.screenInstanceValue;
        try {
            assertThrows(IllegalArgumentException.class, () -> radius.setValue("12"));
            assertThrows(IllegalArgumentException.class, () -> radius.setValue(null));
            assertEquals(List.of(), out(() -> radius.setValue(r0)));
            List<String> lines = out(() -> radius.setValue(12));
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).endsWith("[Example Mod] Radius: " + r0 + " -> 12"), lines.get(0));
            assertTrue(radius.hasChanged());
            radius.setScreenInstance();
            radius.setValue(20);
            assertFalse(radius.screenInstanceCheck());
            assertEquals(List.of(), out(radius::undo));
            assertEquals(12, radius.getValue());
            assertTrue(radius.screenInstanceCheck());
            assertEquals(1, out(radius::reset).size());
            assertEquals(r0, radius.getValue());
            assertFalse(radius.hasChanged());
        } finally {
            radius.setValue(r0);
            radius.screenInstanceValue = s0;
        }
    }

    @Test
    void copyableValuesAreCopiedAndOnChangeSeesTheOldValue() {
        WLColor[] v = {new WLColor(0xFFFF0000)};
        List<WLColor> seen = new ArrayList<>();
        Option<WLColor>[] self = new Option[1];
        Option<WLColor> color = self[0] = OptionBuilder.of("Glow", WLColor.class).binding(() -> v[0], x -> v[0] = x)
                .onChange(() -> seen.add(self[0].getValue().copy())).build();
        v[0].setRGB(0xFF0000FF);
        assertEquals(0xFFFF0000, color.getDefaultValue().getRGB());
        assertTrue(color.hasChanged());
        color.setScreenInstance();
        v[0].setRGB(0xFF00FF00);
        assertFalse(color.screenInstanceCheck());
        color.undo();
        v[0].setRGB(0xFF00FF00);
        assertFalse(color.screenInstanceCheck());
        color.undo();
        assertEquals(0xFF0000FF, v[0].getRGB());
        color.reset();
        v[0].setRGB(1);
        assertEquals(0xFFFF0000, color.getDefaultValue().getRGB());
        color.setValue(new WLColor(2));
        assertEquals(List.of(new WLColor(0xFF0000FF), new WLColor(1)), seen, "reset runs onChange too");
    }

    @Test
    void eachChangedFieldIsLoggedOnceUnlessSuppressed() {
        Option<WLColor> color = held("Glow", WLColor.class, new WLColor(0xFFFF0000));
        assertEquals(List.of("Glow: #FF0000 -> #00FF00", "Glow's Rainbow: false -> true"),
                out(() -> color.setValue(new WLColor(0x8000FF00, true, 5, false, 5, 1f, 1f))).stream()
                        .map(s -> s.substring(s.indexOf("] G") + 2)).toList());
        PixelGridAnimation a = new PixelGridAnimation(2, 2, 4), b = a.copy();
        b.setAnimationSpeed(8);
        b.setOffset(3, 0);
        Option<PixelGridAnimation> anim = held("Anim", PixelGridAnimation.class, a);
        List<String> lines = out(() -> anim.setValue(b));
        assertTrue(lines.size() == 2 && lines.get(0).endsWith("Anim's Speed: 4 -> 8") && lines.get(1).endsWith("Anim's X Pos: 0.0 -> 3.0"), lines.toString());
        Option<CroppedTexture> pic = held("Pic", CroppedTexture.class, CroppedTexture.full("a.png"));
        lines = out(() -> pic.setValue(pic.getValue().withCrop(0.25f, 0f, 0.75f, 0.25f)));
        assertTrue(lines.size() == 1 && lines.get(0).endsWith("Pic's Crop: 100% x 100% -> 50% x 25%"), lines.toString());
        lines = out(() -> pic.setValue(CroppedTexture.full("b.png")));
        assertTrue(lines.size() == 1 && lines.get(0).contains("] Pic: "), lines.toString());
        OptionChangeLogger logger = lib().getOptionChangeLogger();
        assertEquals(List.of(), out(() -> logger.suppress(() -> {
            logger.suppress(() -> {});
            color.reset();
        })));
        assertEquals(1, out(pic::reset).size());
    }

    @Test
    void pageListsFollowTheirValueAndBuildEachPageOnce() {
        Object[] ids = {List.of("a", "", "a", "b")};
        List<String> built = new ArrayList<>(), events = new ArrayList<>();
        Option<List<String>> list = OptionBuilder.ofList("Pages").binding(() -> (List<String>) ids[0], v -> ids[0] = v)
                .pageFactory(id -> { built.add(id); return List.of(flag(id)); })
                .onPageRenamed((from, to) -> events.add(from + ">" + to)).onPageRemoved(id -> events.add("-" + id)).build();
        assertEquals(List.of("a", "b"), List.copyOf(list.getPages().keySet()));
        list.setActivePageId("b");
        assertEquals("b", list.getActivePageOptions().get(0).getName());
        list.renamePage("b", "c");
        ids[0] = List.of("a", "c");
        assertEquals("c", list.getActivePageOptions().get(0).getName());
        list.removePage("c");
        assertNull(list.getActivePageId());
        ids[0] = List.of("b");
        assertEquals(Set.of("b"), list.getPages().keySet());
        ids[0] = List.of("a", "b");
        list.getPages();
        assertEquals(List.of("a", "b", "c", "b", "a"), built);
        assertEquals(List.of("b>c", "-c"), events);

        Option<List<String>> grouped = OptionBuilder.ofList("G").getter(() -> List.of("x")).pageFactory(id -> fail())
                .pageGroupFactory(id -> List.of(OptionGroup.of("H", flag(id)))).build();
        grouped.setActivePageId("x");
        assertEquals("H", grouped.getActivePageGroups().get(0).getName());
        assertEquals("x", grouped.getActivePageOptions().get(0).getName());

        String[] sel = {"one"};
        Option<String> selector = OptionBuilder.of("Sel", String.class).binding(() -> sel[0], v -> sel[0] = v)
                .pages(Map.of("one", List.of(flag("p1")), "two", List.of(flag("p2")))).build();
        selector.setValue("two");
        assertEquals("p2", selector.getActivePageOptions().get(0).getName());
    }

    @Test
    void availabilityHidesOnlyInHideMode() {
        boolean[] available = {false}, visible = {true};
        Option<Boolean> hide = OptionBuilder.of("H", Boolean.class).getter(() -> true).availability(() -> available[0])
                .availabilityMode(AvailabilityMode.HIDE).visibility(() -> visible[0]).build();
        Option<Boolean> disable = OptionBuilder.of("D", Boolean.class).getter(() -> true).availability(() -> available[0])
                .visibility(() -> visible[0]).build();
        assertTrue(!hide.isShown() && hide.isHiddenByAvailability());
        assertTrue(disable.isShown() && !disable.isHiddenByAvailability());
        visible[0] = false;
        assertTrue(!disable.isShown() && !hide.isHiddenByAvailability());
        visible[0] = available[0] = true;
        assertTrue(hide.isShown() && !hide.isHiddenByAvailability());
    }

    @Test
    void searchMatchesEveryWordBySubstringOrTwoEdits() {
        Option<Boolean> option = flag("Glow Color Speed");
        for (String q : new String[] {"", "COL spee", "colr", "colxy glow"}) {
            option.updateSearchQ(q);
            assertTrue(option.searched(), q);
        }
        for (String q : new String[] {"colxyz", "glow zzzzz"}) {
            option.updateSearchQ(q);
            assertFalse(option.searched(), q);
        }
    }

    @Test
    void entryNamesAreCleanedThroughTheRule() {
        Option<List<String>> list = OptionBuilder.ofList("L").getter(List::of).pageFactory(id -> List.of())
                .entryNameRule(raw -> raw.isBlank() ? null : raw.trim()).build();
        assertEquals("Work", list.cleanEntryName(" Work "));
        assertEquals("", list.cleanEntryName("  "));
        assertEquals("", list.cleanEntryName(null));
        assertEquals(" a ", OptionBuilder.ofList("L").getter(List::of).build().cleanEntryName(" a "));
    }

    @Test
    void savedValuesLoadOnTheNextStartWithoutLogging() throws IOException {
        Mod live = example();
        Option<Object> radius = opt(live, "Radius");
        Object r0 = radius.getValue();
        try {
            radius.setValue(13);
            lib().saveAll();
            // The next start: the example on a fresh loader whose config folder holds the saved file.
            Path game = Files.createTempDirectory("walksylib-next");
            Files.copy(ConfigStore.fileOf(live, lib().getConfigDir()), Files.createDirectories(game.resolve("config")).resolve("examplemod.json"));
            List<String> run = new String(new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    "main.walksy.example.ExampleMain", game.toString()).redirectErrorStream(true).start().getInputStream().readAllBytes()).lines().toList();
            assertTrue(run.stream().anyMatch(l -> l.matches("\\s+Radius\\s+NumberOptionWidget\\s+= 13")), run.toString());
            assertTrue(run.stream().noneMatch(l -> l.contains("] Radius: ")), run.toString());
        } finally {
            radius.setValue(r0);
            lib().saveAll();
        }
    }

    @Test
    void gifIconsAnimateWithTheClockAndPngIconsHaveOneFrame() throws InterruptedException {
        Mod mod = example(), self = lib().getMod(WalksyLib.MOD_ID);
        Set<String> seen = new HashSet<>();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && (seen.size() < 2 || self.getModIcon() == null)) {
            Game.tick();
            class_2960 id = mod.getModIcon();
            if (id != null) seen.add(id.toString());
            Thread.sleep(5);
        }
        assertEquals(Set.of("walksylib:mod_icon/examplemod_frame0", "walksylib:mod_icon/examplemod_frame1"), seen);
        assertEquals("walksylib:mod_icon/walksylib", String.valueOf(self.getModIcon()));
    }
}
