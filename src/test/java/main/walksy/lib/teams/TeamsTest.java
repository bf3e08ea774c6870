/*
 * Tests GlobalTeams through the library panel: they open the teams editor or a mod's team list,
 * click computed spots in option rows, type and press keys, then check team names, members and the
 * per-team pages of the example mod's option. Each test joins as Alex with Bob listed as a player
 * and starts from an empty team list; restore() closes the screen, leaves and writes back the
 * names saved when the test instance was built. row() renders a frame before searching the shown
 * widgets, click() turns a button slot and band into coordinates, and glyphs() counts MSDF text
 * quads in one frame.
 */
package main.walksy.lib.teams;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.serialization.ConfigStore;
import main.walksy.lib.core.gui.WLScreen;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.teams.GlobalTeams;
import main.walksy.lib.testsupport.Game;
import net.minecraft.class_339;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

@SuppressWarnings("unchecked")
class TeamsTest {
    static {
        // The static block starts the game before the instance fields below ask WalksyLib for its
        // mods and teams.
        Game.client();
    }

    WalksyLib lib = WalksyLib.getInstance();
    GlobalTeams teams = lib.getGlobalTeams();
    Mod example = lib.getMod("examplemod"), library = lib.getMod("walksylib");
    /**
     * Read per test instance, before join() clears the list, so restore() and the save test can
     * put the user's teams back.
     */
    List<String> saved = teams.teamNames();

    @BeforeEach
    void join() {
        Game.join("Alex");
        Game.client().method_1562().addPlayerInfo(new GameProfile(new java.util.UUID(8, 8), "Bob"));
        teams.option().setValue(List.of());
    }

    @AfterEach
    void restore() {
        Game.client().method_1507(null);
        Game.leave();
        teams.option().setValue(saved);
    }

    static WalksyLibPanelScreen panel() {
        return (WalksyLibPanelScreen) Game.client().field_1755;
    }

    static OptionRowWidget<?> row(String name) {
        // A frame first lays the panel out, so shownWidgets reflects the latest state change.
        Game.frame();
        return panel().shownWidgets().stream().filter(w -> w instanceof OptionRowWidget<?> r && r.option().getName().equals(name))
                .map(w -> (OptionRowWidget<?>) w).findFirst().orElseThrow();
    }

    /** Clicks {@code row} at {@code fromRight} button slots from its right edge, in band {@code band} (-1: header). */
    static void click(OptionRowWidget<?> row, float fromRight, int band) {
        // Button size is 22 × s × 0.72; at s = 1 it is 15.84, slot 0 is centred 15.92 in from the
        // right edge and slot 1 37.76 in, and band 0 sits at y + 29.92.
        float s = WLScreen.uiScaleFactor(), size = 22 * s * .72f;
        Game.click(row.method_46426() + row.method_25368() - 8 * s - size / 2 - fromRight * (size + 6 * s),
                row.method_46427() + (band < 0 ? 11 * s : 22 * s + band * (size + 4 * s) + size / 2));
    }

    /** Clicks the row's Reset control where it was last drawn. */
    static void clickReset(OptionRowWidget<?> row) throws Exception {
        Field f = OptionRowWidget.class.getDeclaredField("resetButton");
        f.setAccessible(true);
        // Reflection is needed because resetButton is private; the click uses its last drawn
        // bounds, so hidden controls are clicked where they last were.
        class_339 reset = (class_339) f.get(row);
        Game.click(reset.method_46426() + reset.method_25368() / 2.0, reset.method_46427() + reset.method_25364() / 2.0);
    }

    @Test
    void teamsPageAddsRenamesAndRemovesTeamsAndPicksMembers() throws Exception {
        WalksyLibPanelScreen.openTeamsEditor();
        // Each header click adds a team, and the example mod's option follows the names.
        click(row("Teams"), 0, -1);
        click(row("Teams"), 0, -1);
        assertEquals(List.of("Team 1", "Team 2"), teams.teamNames());
        assertEquals(teams.teamNames(), teams.usingMods().get(example).getValue());

        click(row("Teams"), 1, 0); // open Team 1's page, add Bob through the picker
        click(row("Members"), 0, -1);
        Game.type("bo");
        Game.pickFirstMatch(panel().popovers());
        // Picking a match closes the popover and adds the name.
        assertFalse(panel().popovers().isOpen());
        assertEquals(List.of("Bob"), teams.members("Team 1"));

        Option<?> glow = teams.usingMods().get(example);
        ((Option<Object>) glow.getPages().get("Team 1").get(0)).setValue(true);
        click(row("Teams"), 5, 0); // rename Team 1 to Red: members and the mod's page follow
        // Slot 5 of band 0 edits Team 1's name; these keys and the typed text leave "Red" as the
        // new name.
        Game.key(269);
        for (int i = 0; i < 6; i++) Game.key(259);
        Game.type("Red");
        Game.key(257);
        assertEquals(List.of("Red", "Team 2"), teams.teamNames());
        assertEquals(List.of("Bob"), teams.members("Red"));
        assertEquals(teams.teamNames(), glow.getValue());
        assertEquals(true, glow.getPages().get("Red").get(0).getValue());

        // Slot 0 of band 0 removes the first team along with its members.
        click(row("Teams"), 0, 0);
        assertEquals(List.of("Team 2"), teams.teamNames());
        assertEquals(List.of(), teams.members("Red"));
        teams.option().setValue(List.of("Red")); // the mod dropped the removed team's data
        assertEquals(false, glow.getPages().get("Red").get(0).getValue());

        ((Option<Object>) teams.option().getPages().get("Red").get(0)).setValue(List.of("Bob"));
        clickReset(row("Teams")); // the members of the dropped teams go with them
        assertEquals(List.of(), teams.teamNames());
        assertEquals(List.of(), teams.members("Red"));
    }

    @Test
    void exampleTeamListShowsGlobalNamesReadOnlyOpensPagesAndTheEditor() throws Exception {
        // The empty name and the repeated "Red" are dropped from what the mod's list shows.
        teams.option().setValue(List.of("Red", "", "Red", "Blue"));
        WalksyLibPanelScreen.openModTeams(example);
        OptionRowWidget<?> glow = row("Team Glow");
        assertEquals(List.of("Red", "Blue"), glow.option().getValue());
        click(glow, 3, 0); // the name plate takes no typing
        Game.type("x");
        Game.key(257);
        assertEquals(List.of("Red", "Blue"), teams.teamNames());
        assertEquals(List.of("Red", "Blue"), glow.option().getValue());
        clickReset(glow); // a team list draws no Reset control
        assertEquals(List.of("Red", "Blue"), glow.option().getValue());

        click(glow, 0, 1);
        assertEquals("Blue", glow.option().getActivePageId());
        // row() throws when Glow is not shown, so this call asserts that Blue's page opened.
        row("Glow");
        // The header slot jumps to the library's own panel, where the Teams row must be present.
        click(glow, 0, -1);
        assertSame(library, panel().selected());
        row("Teams");
    }

    static int glyphs() {
        RenderSystem.getDevice().clearRecords();
        Game.frame();
        // Each glyph is one quad of 6 indices, so summing indexCount / 6 over msdf_text draws
        // counts drawn characters.
        return RenderSystem.getDevice().passes().stream().flatMap(p -> p.draws().stream())
                .filter(d -> d.pipeline().getLocation().toString().endsWith("msdf_text")).mapToInt(d -> d.indexCount() / 6).sum();
    }

    static void clickPill() {
        OptionRowWidget<?> links = row("Mods Using Teams");
        // The click lands 20 units in and 32 down from the row's corner, where the first pill is
        // drawn.
        Game.click(links.method_46426() + 20, links.method_46427() + 32);
    }

    @Test
    void modsUsingTeamsPillOpensTheModsTeamListOrSaysNoneUseTeams() {
        WalksyLibPanelScreen.openTeamsEditor();
        int withExample = glyphs();
        clickPill();
        assertSame(example, panel().selected());
        row("Team Glow");

        // Binding only the library leaves no mod using teams; the finally block binds every mod
        // again.
        teams.bind(List.of(library));
        try {
            Game.client().method_1507(null);
            WalksyLibPanelScreen.openTeamsEditor();
            // "No mods are using teams yet" (22 glyphs) in place of the "Example Mod" pill (10)
            assertEquals(withExample + 12, glyphs());
            clickPill();
            assertSame(library, panel().selected());
        } finally {
            teams.bind(lib.getMods());
        }
    }

    @Test
    void teamsAndMembersAreSavedWithTheLibraryAndLoaded() {
        teams.option().setValue(List.of("Red"));
        Option<?> members = teams.option().allNested().filter(o -> o.getName().equals("Members")).findFirst().orElseThrow();
        ((Option<Object>) members).setValue(List.of("Bob"));
        WalksyLibPanelScreen.openTeamsEditor();
        Game.key(256); // closing saves
        teams.option().setValue(List.of());
        // Clearing the names also drops Red's members, so the values below can only come from the
        // saved file.
        assertEquals(List.of(), teams.members("Red"));

        ConfigStore.load(library, lib.getConfigDir());
        assertEquals(List.of("Red"), teams.teamNames());
        assertEquals(List.of("Bob"), teams.members("Red"));
        assertEquals(List.of("Red"), teams.usingMods().get(example).getValue());
        teams.option().setValue(saved);
        // The original names are written back and saved, so the config on disk does not keep
        // "Red".
        lib.saveAll();
    }
}
