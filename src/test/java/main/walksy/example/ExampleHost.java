package main.walksy.example;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.terraformersmc.modmenu.gui.ModsScreen;
import com.terraformersmc.modmenu.gui.widget.entries.ModListEntry;

import main.walksy.lib.api.config.value.Preview;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.config.serialization.ConfigStore;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.widget.CategoryHolder;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_2535;
import net.minecraft.class_2678;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_425;
import net.minecraft.class_634;
import net.minecraft.client.main.Main;

/** The game's side of the example, loaded only after {@link ExampleMain} booted the loader. */
final class ExampleHost {

    static void run(Path gameDir) throws InterruptedException {
        class_310 client = Main.start(gameDir);
        client.setOverlay(new class_425(client)); // the loading overlay, until it fades out
        while (client.method_18506() != null) frames(client, 1);
        // Join a world from a network thread (run on the next tick): the preview needs a player.
        Thread network = new Thread(() -> class_2535.receive(new class_2678(1),
                new class_634(client, new GameProfile(new UUID(0, 1), "Steve"))));
        network.start();
        network.join();
        client.method_1574();
        WalksyLib.getInstance().getGlobalTeams().option().setValue(List.of("Red", "Blue"));
        for (class_304 key : class_304.all()) System.out.println("Key: " + key.name + " under " + key.category.method_74697().getString());
        client.method_1507(new ModsScreen(null));
        client.method_1523();

        // Click the example mod's config control, in window pixels (GUI units x scale).
        ModListEntry entry = ((ModsScreen) client.field_1755).getModList().children().stream()
                .filter(e -> e.mod.getId().equals("examplemod")).findFirst().orElseThrow();
        int scale = client.method_22683().method_4495();
        client.mouse.method_1600(0L, (entry.method_46426() + entry.method_25368() - 14) * scale, (entry.method_73382() + 16) * scale);
        client.mouse.method_1601(0L, new class_11910(0, 0), 1);
        client.mouse.method_1601(0L, new class_11910(0, 0), 0);
        frames(client, 12);

        WalksyLibPanelScreen panel = (WalksyLibPanelScreen) client.field_1755;
        System.out.println("Panel open on: " + panel.selected().getDisplayName());
        int group = 0;
        for (class_339 widget : panel.shownWidgets()) {
            if (widget instanceof CategoryHolder) System.out.println("  [" + panel.selected().getGroups().get(group++).getName() + "]");
            if (!(widget instanceof OptionRowWidget<?> row)) continue;
            Object value = row.option().getValue();
            System.out.printf("    %-15s %-21s %s%n", row.option().getName(), widget.getClass().getSimpleName(),
                    value instanceof Runnable || value instanceof Preview ? "" : "= " + value);
        }

        RenderSystem.getDevice().clearRecords();
        frames(client, 1);
        List<RenderPass> passes = RenderSystem.getDevice().passes();
        List<RenderPass.Draw> draws = passes.stream().flatMap(p -> p.draws().stream()).toList();
        System.out.println("Last frame: " + passes.size() + " passes, "
                + draws.stream().filter(d -> pipeline(d, "liquid_glass")).count() + " glass panels, "
                + draws.stream().filter(d -> pipeline(d, "msdf_text")).mapToInt(d -> d.indexCount() / 6).sum() + " text quads");
        System.out.println("Mixins applied: " + Knot.appliedMixins().size() + " of 17, failures: " + Knot.mixinFailures());

        client.field_1774.method_1466(0L, 1, new class_11908(256, 1, 0)); // Escape: closes and saves
        client.field_1774.method_1466(0L, 0, new class_11908(256, 1, 0));
        frames(client, 1);
        System.out.println("Back on " + client.field_1755.getClass().getSimpleName() + "; saved "
                + ConfigStore.fileOf(WalksyLib.getInstance().getMod("examplemod"), FabricLoader.getInstance().getConfigDir()));
    }

    private static boolean pipeline(RenderPass.Draw draw, String name) {
        return draw.pipeline().getLocation().toString().endsWith(name);
    }

    private static void frames(class_310 client, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            client.method_1574();
            client.method_1523();
            Thread.sleep(40);
        }
    }
}
