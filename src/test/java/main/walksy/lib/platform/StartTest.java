/*
 * Tests what starting the client leaves in place. The mixin target classes load, and each mixin in
 * the client list of walksylib.mixins.json was applied with no failures. WalksyLib's singleton is
 * a registered client entrypoint, and its own id appears among its mod entrypoints.
 */
package main.walksy.lib.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.testsupport.Game;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Knot;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startAppliesEveryMixinAndRunsTheEntrypoint() throws Exception {
        Game.client();
        // Loading each target class makes Knot apply its mixins before the applied list is read
        // below.
        for (String target : new String[] {"class_304$class_11900", "class_437", "class_757", "class_11228",
                "class_425", "class_11239", "class_634", "class_2535", "class_329", "class_309", "class_761",
                "class_312", "class_11980$class_11981"}) Class.forName("net.minecraft." + target);
        for (String target : new String[] {"ModsScreen", "widget.ModListWidget", "widget.entries.ModListEntry"})
            Class.forName("com.terraformersmc.modmenu.gui." + target);
        JsonObject config = JsonParser.parseReader(new InputStreamReader(
                WalksyLib.class.getResourceAsStream("/walksylib.mixins.json"))).getAsJsonObject();
        // Seventeen client mixins are expected, so adding or removing one in the JSON fails here
        // until this count changes.
        assertEquals(17, config.getAsJsonArray("client").size());
        config.getAsJsonArray("client").forEach(m -> assertTrue(Knot.appliedMixins()
                .contains("main.walksy.lib.core.mixin." + m.getAsString()), m.getAsString()));
        assertEquals(java.util.List.of(), Knot.mixinFailures());

        assertTrue(FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)
                .stream().anyMatch(c -> c.getEntrypoint() == WalksyLib.getInstance()));
        assertTrue(WalksyLib.getInstance().getModEntryPointList().contains(WalksyLib.MOD_ID));
    }
}
