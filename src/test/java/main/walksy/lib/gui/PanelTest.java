/*
 * Drives the WalksyLib config panel end to end. Each test opens the panel through Mod Menu with
 * Game.openConfig, then clicks, drags and types at points worked out from the shown rows' bounds
 * times the UI scale read when the panel opened. Option values are read back from the example
 * mod's registry to check what each input changed, and controls private to rows and popovers are
 * reached by reflection. The static uiScale feeds the static click helpers, so modMenuOpen must
 * run before any of them. After each test, keybinds are rebound to the registered mods and every
 * example option is reset and saved, so later tests start from defaults.
 */
package main.walksy.lib.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import com.terraformersmc.modmenu.gui.ModsScreen;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;
import main.walksy.example.ExampleMod;
import main.walksy.lib.api.ModEntryPoint;
import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.ItemSpec;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.serialization.ConfigStore;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.ConfirmPopover;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.widget.AbstractTextEditWidget;
import main.walksy.lib.core.gui.widget.CategoryHolder;
import main.walksy.lib.core.gui.widget.options.AllModsPaneWidget;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.MultilineTextEditor;
import main.walksy.lib.core.gui.widget.options.popover.CataloguePickerPopover;
import main.walksy.lib.core.gui.widget.options.popover.NbtEditorPopover;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.render.ModListEntryContentExtractor;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.testsupport.Game;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import net.minecraft.class_339;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The config panel as Mod Menu opens it, driven through the stand-in's mouse and keys. Control
 * positions come from the rows' bounds and the row geometry (in units of the panel's UI scale).
 */
class PanelTest {
    /**
     * Set by modMenuOpen and 0 until the first call. It is static so the static click helpers can
     * turn unit offsets into screen coordinates, and it holds the scale of the last panel opened.
     */
    static float uiScale;
    /**
     * The panel opened by the latest modMenuOpen; row, names and nbt all read from it.
     */
    WalksyLibPanelScreen panel;

    static WalksyLib lib() { return WalksyLib.getInstance(); }

    @AfterEach void close() {
        // Rebinding to the library's own mods drops the extra 't' mod that valueRowsFollowInput
        // binds. Resetting and saving keeps the example config file at its defaults for later
        // tests.
        lib().getKeyBinds().bind(lib().getMods());
        Mod example = lib().getMod("examplemod");
        example.allOptions().forEach(Option::reset);
        ConfigStore.save(example, FabricLoader.getInstance().getConfigDir());
        Game.client().method_1507(null);
    }

    /** Opens the Mods screen and clicks the config control of {@code id}'s entry. */
    ModsScreen modMenuOpen(String id) {
        // Game.openConfig clicks the entry's config control. The panel must be the current screen
        // when it returns, or the cast below fails.
        ModsScreen ms = Game.openConfig(id);
        panel = (WalksyLibPanelScreen) Game.client().field_1755;
        // Read after the panel opens; every click helper below multiplies its unit offsets by this
        // value.
        uiScale = WLScreen.uiScaleFactor();
        return ms;
    }

    /** The shown row of the option named {@code name}, scrolled into view. */
    OptionRowWidget<?> row(String name) {
        // Takes the first shown row whose option name matches exactly. orElseThrow fails the test
        // if a search, a collapsed category or an inactive page has hidden that row.
        OptionRowWidget<?> r = panel.shownWidgets().stream().filter(w -> w instanceof OptionRowWidget<?> o && o.option().getName().equals(name))
                .map(w -> (OptionRowWidget<?>) w).findFirst().orElseThrow();
        // Scrolling and then one frame give the row its on-screen bounds before a caller clicks at
        // them.
        panel.body().scrollTo(r);
        Game.frame();
        return r;
    }

    @SuppressWarnings("unchecked")
    <T> Option<T> opt(String name) {
        // Searches the example mod's full option list rather than the shown rows, so hidden
        // options are found too. The cast is unchecked, so a wrong T only fails where the value is
        // used.
        return (Option<T>) lib().getMod("examplemod").allOptions().stream().filter(o -> o.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Clicks {@code fromRight} units left of the row's right edge, {@code down} units below its top. */
    static void at(class_339 r, double fromRight, double down) {
        // Example: with uiScale 2, fromRight 23 and down 11 click 46 pixels left of the right edge
        // and 22 pixels below the top.
        Game.click(r.method_46426() + r.method_25368() - fromRight * uiScale, r.method_46427() + down * uiScale);
    }

    /** Clicks {@code fromRight} units left of the row's control edge, on its label line. */
    static void clickRow(class_339 r, float fromRight) {
        // The extra 8 units cover the gap between the row's end and its control, and 11 is the
        // middle of the 22-unit label line. So clickRow(r, 15) lands 23 units in from the right.
        at(r, 8 + fromRight, 11);
    }

    static void clickCenter(Object w) {
        // Takes Object so that fields read by reflection can be passed straight in. The cast fails
        // unless the value is a class_339, and the click point is in unscaled pixels.
        class_339 b = (class_339) w;
        Game.click(b.method_46426() + b.method_25368() / 2.0, b.method_46427() + b.method_25364() / 2.0);
    }

    static void retype(String text) {
        // Callers use this to replace a focused field's text. It sends one key 269, then forty key
        // 259, then the new text, so the forty presses limit how much old text can be removed.
        Game.key(269);
        for (int i = 0; i < 40; i++) Game.key(259);
        Game.type(text);
    }

    /** A private field, e.g. a control the row or popover lays out and draws. */
    static Object get(Object o, String name) throws Exception {
        // Walks up from the runtime class so fields declared on a superclass are found. The first
        // class that declares the name wins, and NoSuchFieldException is thrown only after the top
        // class has been searched.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    List<String> names() {
        // Option names of the shown rows in display order. Other widgets, such as category holders
        // and the all-mods grid, are skipped.
        return panel.shownWidgets().stream().filter(w -> w instanceof OptionRowWidget).map(w -> ((OptionRowWidget<?>) w).option().getName()).toList();
    }

    @Test void modMenuEntriesOpenThePanelFromTheirRect() throws Exception {
        ModsScreen ms = modMenuOpen("examplemod");
        assertEquals("examplemod", panel.selected().getId());
        ModListEntry e = ms.getModList().selected();
        // The panel's highlight origin must equal highlightRect built from the selected Mod Menu
        // entry's bounds, so the panel opens from where that entry sits.
        assertEquals(ModListEntryContentExtractor.highlightRect(e.method_46426(), e.method_73382(),
                e.method_46426() + e.method_25368(), e.method_46427() + e.method_25364()), get(panel, "origin"));
        assertTrue(names().containsAll(List.of("Enabled", "Zoom", "Profiles")));
        // Key 256 closes the panel and returns to the very same ModsScreen instance.
        Game.key(256);
        assertSame(ms, Game.client().field_1755);
        // The selected dependent entry draws glass, and Mod Menu's own mark is suppressed.
        Game.frame();
        // A new context records only this frame's draws, so the color check below sees only what
        // the Mods screen drew.
        class_332 ctx = new class_332(Game.client(), new class_11246(), 0, 0);
        ms.method_25394(ctx, 0, 0, 0);
        assertTrue(WLRenderSystem.queuedGlass() > 0);
        assertTrue(ctx.draws.stream().noneMatch(d -> d.kind().equals("fill") && d.color() == 0xFF808080));

        // Opening WalksyLib's own entry selects no mod, and the all-mods grid is the first shown
        // widget.
        modMenuOpen("walksylib");
        assertNull(panel.selected());
        class_339 grid = panel.shownWidgets().get(0);
        assertInstanceOf(AllModsPaneWidget.class, grid);
        // A point 4 pixels inside the grid's bottom-right corner lands on the example mod's tile.
        Game.click(grid.method_46426() + grid.method_25368() - 4, grid.method_46427() + grid.method_25364() - 4);
        assertEquals("examplemod", panel.selected().getId());
        // The point is 5 pixels right of the body's left edge and 16 units above its top; clicking
        // there returns to the grid with no mod selected.
        Game.click(panel.body().method_46426() + 5, panel.body().method_46427() - 16 * uiScale); // the back control
        assertNull(panel.selected());
    }

    @Test void valueRowsFollowInput() throws Exception {
        modMenuOpen("examplemod");
        clickRow(row("Enabled"), 15); // the middle of the toggle track
        assertEquals(false, opt("Enabled").getValue());

        // Full Bright asks before it changes. The click opens a ConfirmPopover and leaves the
        // value false, and cancel closes the popover with the value still false.
        clickRow(row("Full Bright"), 15);
        ConfirmPopover confirm = (ConfirmPopover) panel.popovers().content();
        assertEquals(false, opt("Full Bright").getValue());
        // One frame lays out the popover so its buttons have bounds before clickCenter reads them.
        Game.frame();
        clickCenter(get(confirm, "cancelButton"));
        assertFalse(panel.popovers().isOpen());
        assertEquals(false, opt("Full Bright").getValue());
        clickRow(row("Full Bright"), 15);
        Game.frame();
        clickCenter(get(panel.popovers().content(), "confirmButton"));
        assertEquals(true, opt("Full Bright").getValue());

        OptionRowWidget<?> radius = row("Radius");
        // The drag runs along the label line, 11 units down, from 62% of the row's width to its
        // right edge, and it leaves Radius at 32.
        Game.drag(radius.method_46426() + radius.method_25368() * 0.62, radius.method_46427() + 11 * uiScale,
                radius.method_46426() + radius.method_25368(), radius.method_46427() + 11 * uiScale);
        assertEquals(32, opt("Radius").getValue());
        clickRow(row("Opacity"), 15);
        // Typing 0.33 reads back as 0.35, so text entry goes through the option's stepping instead
        // of storing the typed number as is.
        retype("0.33");
        assertEquals(0.35f, (Float) opt("Opacity").getValue(), 1e-6);

        clickRow(row("Greeting"), 5);
        retype("Hey");
        assertEquals("Hey", opt("Greeting").getValue());

        clickRow(row("Mode"), 5);
        Object host = panel.popovers();
        Game.frame();
        // The popover host's x and y are read by reflection. The second value sits 5 + 1.5 × 16 =
        // 29 units below the host's top, which is 58 pixels at uiScale 2.
        Game.click((int) get(host, "x") + 10, (int) get(host, "y") + (5 + 16 * 1.5) * uiScale); // the list's second value
        assertEquals(ExampleMod.Mode.MODERN, opt("Mode").getValue());

        // Say Hello is checked on the live ExampleMod found among Fabric's 'walksylib'
        // entrypoints. Its press counter is compared before and after a click 108 units in from
        // the row's edge.
        ExampleMod mod = (ExampleMod) FabricLoader.getInstance().getEntrypointContainers("walksylib", ModEntryPoint.class).stream()
                .filter(c -> c.getProvider().getMetadata().getId().equals("examplemod")).findFirst().orElseThrow().getEntrypoint();
        int pressed = mod.getPressed();
        clickRow(row("Say Hello"), 100);
        assertEquals(pressed + 1, mod.getPressed());

        // A second keybind option elsewhere on X makes the conflict notice show.
        Option<WLKeyMapping> other = OptionBuilder.of("Other", WLKeyMapping.class).getter(() -> WLKeyMapping.ofKey(88)).build();
        // The extra mod 't' is bound alongside the example mod, and the AfterEach rebind removes
        // it again.
        lib().getKeyBinds().bind(List.of(lib().getMod("examplemod"), new Mod(null, "t", "T", List.of(OptionGroup.of("G", other)), false)));
        OptionRowWidget<?> zoom = row("Zoom");
        clickRow(zoom, 5);
        // z keeps the Zoom value from before the key press. It still reports 90 afterwards, so the
        // option was given a new WLKeyMapping rather than having this one changed.
        WLKeyMapping z = this.<WLKeyMapping>opt("Zoom").getValue();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is swapped only around the key press, so the log holds the setter's
        // line. The finally block restores it even if the press throws.
        System.setOut(new PrintStream(log, true));
        try { Game.key(88); } finally { System.setOut(out); }
        assertTrue(log.toString().strip().endsWith("] Zoom: Z -> X"), log.toString()); // through setValue and its setter
        assertEquals(90, z.keyCode());
        assertEquals(88, this.<WLKeyMapping>opt("Zoom").getValue().keyCode());
        Game.frame();
        // Once the conflict notice shows, the row's layout height grows past its drawn height.
        assertTrue(zoom.layoutHeight() > zoom.method_25364());
        clickRow(zoom, 5);
        // Key 256 while the row is waiting for a key unbinds Zoom and leaves the panel open. The
        // same key on the panel itself closes the panel.
        Game.key(256);
        assertTrue(this.<WLKeyMapping>opt("Zoom").getValue().isUnbound());
        assertSame(panel, Game.client().field_1755);

        double[] quarter = {0.75};
        // select accepts a Mod that is not registered with the library. The one-element array lets
        // the setter lambda write the bound value.
        panel.select(new Mod(null, "t", "T", List.of(OptionGroup.of("G", OptionBuilder.of("Quarter", Double.class)
                .binding(() -> quarter[0], v -> quarter[0] = v).range(0.0, 1.0, 0.25).build())), false));
        assertEquals("0.75", ((AbstractTextEditWidget) get(get(row("Quarter"), "slider"), "field")).getValue(), "a quarter step shows its two decimals");
    }

    @Test void pageListsAddRenameOpenAndRemovePages() throws Exception {
        modMenuOpen("examplemod");
        Option<List<String>> profiles = opt("Profiles");
        OptionRowWidget<?> r = row("Profiles");
        at(r, 16, 11); // the add button
        // The add button appends 'Profile 1' after the existing Default page.
        assertEquals(List.of("Default", "Profile 1"), profiles.getValue());
        // Band 1 sits 22 + 19.84 + 7.92 down: its name field, open chevron and remove button.
        for (String[] t : new String[][]{{"Default", "Profile 1"}, {"", "Profile 1"}, {"Work", "Work"}}) {
            // Each round renames band 1 through its name field, 60 units in from the right.
            // 'Default' is refused because another page already has that name, an empty name is
            // refused too, and 'Work' is kept.
            at(r, 60, 49.76);
            retype(t[0]);
            Game.key(257);
            assertEquals(List.of("Default", t[1]), profiles.getValue());
        }
        // The open chevron is 37.76 units in on the band line. Opening makes Work the active page,
        // and that page's rows include Loud.
        at(r, 37.76, 49.76);
        assertEquals("Work", profiles.getActivePageId());
        assertTrue(names().contains("Loud"));
        // The remove button is 16 units in on the band line. Removing the active page also drops
        // its rows, so Loud disappears.
        at(r, 16, 49.76);
        assertEquals(List.of("Default"), profiles.getValue());
        assertFalse(names().contains("Loud"));
        profiles.setValue(List.of("Default", "Default"));
        // Each row() call renders a frame, so getting the same band object from two lookups shows
        // that a duplicate id does not rebuild the bands.
        Object band = ((List<?>) get(row("Profiles"), "entries")).get(0);
        assertSame(band, ((List<?>) get(row("Profiles"), "entries")).get(0), "a repeated id does not rebuild the bands each frame");

        // The add button of Tracked Items opens the catalogue picker. Typing 'axe' and picking the
        // first match appends minecraft:diamond_axe after the existing shield and closes the
        // popover.
        at(row("Tracked Items"), 16, 11);
        assertInstanceOf(CataloguePickerPopover.class, panel.popovers().content());
        Game.type("axe");
        Game.pickFirstMatch(panel.popovers());
        assertEquals(List.of("minecraft:shield", "minecraft:diamond_axe"), opt("Tracked Items").getValue());
        assertFalse(panel.popovers().isOpen());
    }

    @Test void searchCollapseResetAndCloseSaves() throws Exception {
        modMenuOpen("examplemod");
        class_339 body = panel.body();
        // The search bar is 10 pixels left of the body's right edge and 16 units above the body.
        Game.click(body.method_46426() + body.method_25368() - 10, body.method_46427() - 16 * uiScale); // the search bar
        // 'radus' still finds Radius, so the search tolerates a missing letter, and Radius is the
        // only row left.
        Game.type("radus");
        Game.frame();
        assertEquals(List.of("Radius"), names());
        // Five presses, one for each typed character, so the full list returns and the first shown
        // widget is the General category holder.
        for (int i = 0; i < 5; i++) Game.key(259);
        Game.frame();
        CategoryHolder general = (CategoryHolder) panel.shownWidgets().get(0);
        // Clicking the holder collapses General, which hides Enabled but not Show Clock from
        // another category; a second click expands it again.
        clickCenter(general);
        assertFalse(names().contains("Enabled"));
        assertTrue(names().contains("Show Clock"));
        clickCenter(general);
        assertTrue(names().contains("Enabled"));

        opt("Radius").setValue(20);
        // The reset button brings Radius back from 20 to 8.
        clickCenter(get(row("Radius"), "resetButton"));
        assertEquals(8, opt("Radius").getValue());

        opt("Greeting").setValue("Saved text");
        // Closing the panel writes the example mod's config file, which now contains the new
        // Greeting text.
        Game.key(256);
        assertInstanceOf(ModsScreen.class, Game.client().field_1755);
        assertTrue(Files.readString(ConfigStore.fileOf(lib().getMod("examplemod"), FabricLoader.getInstance().getConfigDir())).contains("Saved text"));
    }

    @Test void nbtEditorAppliesOnlyParsingSnbtAndReverts() throws Exception {
        modMenuOpen("examplemod");
        ItemSpec item = new ItemSpec("stone", 1);
        // The SNBT before any edit, kept to prove that a failed apply changes nothing.
        String original = item.toSnbt();
        NbtEditorPopover bad = nbt(item);
        // The stray x after the item makes parsing fail. The status points one past the original
        // length, the item stays unchanged and the popover stays open.
        Game.type("x");
        clickCenter(get(bad, "applyButton"));
        assertEquals("Unexpected text after the item at character " + (original.length() + 1), get(bad, "status"));
        assertEquals(original, item.toSnbt());
        assertSame(bad, panel.popovers().content());
        // Reset puts the item's current SNBT back into the editor, which discards the typed x.
        clickCenter(get(bad, "resetButton"));
        assertEquals(original, ((MultilineTextEditor) get(bad, "editor")).getText());

        NbtEditorPopover good = nbt(item);
        for (int i = 0; i < 60; i++) Game.key(259);
        Game.type("{id:\"diamond\",count:3}");
        clickCenter(get(good, "applyButton"));
        // The applied item comes back with its id as minecraft:diamond, count 3 and an empty
        // components tag, and a successful apply closes the popover.
        assertEquals("{id:\"minecraft:diamond\",count:3,components:{}}", item.toSnbt());
        assertFalse(panel.popovers().isOpen());
    }

    /** An NBT editor on {@code item} in the panel's popover host, as an item row would open it. */
    NbtEditorPopover nbt(ItemSpec item) {
        // The supplier returns item and the edit callback applies each edit to it, so a successful
        // apply changes the caller's ItemSpec in place. Closing is bound to the panel's popover
        // host.
        NbtEditorPopover e = new NbtEditorPopover(() -> item, edit -> edit.accept(item), panel.popovers()::close, null, uiScale, PopoverHost.LAYER, 900);
        // One frame after openCentered lays the popover out so that its buttons have bounds.
        panel.popovers().openCentered(new LiquidRect(10, 10, 10, 10, 5), e);
        Game.frame();
        return e;
    }
}
