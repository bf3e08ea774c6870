package main.walksy.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.walksy.lib.api.ModEntryPoint;
import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.option.Warning;
import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.ListEntries;
import main.walksy.lib.api.config.value.Preview;
import main.walksy.lib.api.config.value.WLKeyMapping;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.api.render.PreviewCanvas;
import main.walksy.lib.core.hud.HudSpace;
import main.walksy.lib.core.platform.WLKeys;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;

import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_304;

import org.lwjgl.glfw.GLFW;

/**
 * The example dependent mod: one option of each row type in groups, a HUD element with its Edit HUD
 * row, a preview, a plain page list, a catalogue page list and a team list, plus a game key binding
 * in the controls list under the mod's own category. Values live in plain fields bound through
 * getters and setters.
 */
public final class ExampleMod implements ModEntryPoint {

    public enum Mode { CLASSIC, MODERN, COMPACT }

    private boolean enabled = true, fullBright, showClock = true, showItem = true;
    private int radius = 8;
    private float opacity = 0.75f;
    private String greeting = "Hello";
    private Mode mode = Mode.CLASSIC;
    private WLKeyMapping zoomKey = WLKeyMapping.ofKey(GLFW.GLFW_KEY_Z);
    private List<String> profiles = List.of("Default"), tracked = List.of("minecraft:shield"), teams = List.of();
    /** Per-page values of the three page lists, by page id. */
    private final Map<String, Boolean> profileLoud = new HashMap<>(), trackedAlert = new HashMap<>(), teamGlow = new HashMap<>();
    private int pressed;
    /** A game key binding, made when the loader creates the entrypoint. */
    private final class_304 openKey = WLKeys.register("Open Example Panel", GLFW.GLFW_KEY_K, "Example Mod");
    private final Runnable sayHello = () -> pressed++, noAction = () -> {};
    private final Preview preview = this::preview;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean v) { enabled = v; }
    public boolean isFullBright() { return fullBright; }
    public void setFullBright(boolean v) { fullBright = v; }
    public boolean isShowClock() { return showClock; }
    public void setShowClock(boolean v) { showClock = v; }
    public int getRadius() { return radius; }
    public void setRadius(int v) { radius = v; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float v) { opacity = v; }
    public String getGreeting() { return greeting; }
    public void setGreeting(String v) { greeting = v; }
    public Mode getMode() { return mode; }
    public void setMode(Mode v) { mode = v; }
    public WLKeyMapping getZoomKey() { return zoomKey; }
    public void setZoomKey(WLKeyMapping v) { zoomKey = v; }
    public List<String> getProfiles() { return profiles; }
    public void setProfiles(List<String> v) { profiles = List.copyOf(v); }
    public List<String> getTracked() { return tracked; }
    public void setTracked(List<String> v) { tracked = List.copyOf(v); }
    public List<String> getTeams() { return teams; }
    public void setTeams(List<String> v) { teams = List.copyOf(v); }
    /** How often the button row ran. */
    public int getPressed() { return pressed; }
    public class_304 getOpenKey() { return openKey; }

    @Override
    public List<OptionGroup> getOptionGroups() {
        HudSpace hud = new HudSpace("Example HUD");
        return List.of(
                OptionGroup.of("General",
                        OptionBuilder.of("Enabled", Boolean.class).binding(this::isEnabled, this::setEnabled).build(),
                        OptionBuilder.of("Full Bright", Boolean.class).binding(this::isFullBright, this::setFullBright)
                                .warning(Warning.of("Full Bright", "Some servers do not allow this.")).build(),
                        OptionBuilder.of("Radius", Integer.class).binding(this::getRadius, this::setRadius).range(1, 32, 1).build(),
                        OptionBuilder.of("Opacity", Float.class).binding(this::getOpacity, this::setOpacity).range(0f, 1f, 0.05f).build(),
                        OptionBuilder.of("Greeting", String.class).binding(this::getGreeting, this::setGreeting).build(),
                        OptionBuilder.of("Mode", Mode.class).binding(this::getMode, this::setMode).build(),
                        OptionBuilder.of("Say Hello", Runnable.class).getter(() -> sayHello)
                                .description("Runs an action.").build(),
                        OptionBuilder.of("Zoom", WLKeyMapping.class).binding(this::getZoomKey, this::setZoomKey).build()),
                OptionGroup.of("Look",
                        OptionBuilder.of("Preview", Preview.class).getter(() -> preview).build(),
                        OptionBuilder.of("Show Clock", Boolean.class).binding(this::isShowClock, this::setShowClock)
                                .hudElement(clock()).hudSpace(hud).build(),
                        OptionBuilder.of("Clock Position", Runnable.class).getter(() -> noAction).hudSpace(hud).build()),
                OptionGroup.of("Lists",
                        OptionBuilder.ofList("Profiles").binding(this::getProfiles, this::setProfiles).newEntryName("Profile")
                                .pageFactory(id -> page(profileLoud, id, "Loud")).build(),
                        OptionBuilder.ofList("Tracked Items").binding(this::getTracked, this::setTracked)
                                .listEntries(ListEntries.of(() -> List.of("minecraft:shield", "minecraft:diamond_axe", "minecraft:totem"),
                                        id -> id.substring(id.indexOf(':') + 1).replace('_', ' ')))
                                .pageFactory(id -> page(trackedAlert, id, "Alert")).build(),
                        OptionBuilder.ofList("Team Glow").binding(this::getTeams, this::setTeams).readOnlyNames(true)
                                .pageFactory(id -> page(teamGlow, id, "Glow"))
                                .onPageRenamed((from, to) -> { if (teamGlow.containsKey(from)) teamGlow.put(to, teamGlow.remove(from)); })
                                .onPageRemoved(teamGlow::remove).build()));
    }

    /** One page of a page list: a single switch stored in {@code store} under the page id. */
    private static List<Option<?>> page(Map<String, Boolean> store, String id, String name) {
        return List.of(OptionBuilder.of(name, Boolean.class).saveKey(name.toLowerCase())
                .binding(() -> store.getOrDefault(id, false), v -> store.put(id, v)).defaultValue(false).build());
    }

    /** The preview: the local player and a zombie with an item beside them, and a toggle for the item. */
    private void preview(PreviewCanvas canvas) {
        canvas.player(canvas.height() / 3f);
        canvas.entity(class_1299.ZOMBIE, canvas.width() / 2f - 48, canvas.height() / 2f, canvas.height() / 4f);
        class_1799 axe = new class_1799(class_1802.DIAMOND_AXE);
        if (showItem) canvas.item("example-axe", axe, canvas.width() / 2f + 24, canvas.height() / 2f - 8, 16);
        canvas.toggle(axe, showItem, () -> showItem = !showItem);
    }

    /** A HUD element: a dark box with the time of day. */
    private static HudElement clock() {
        return new HudElement() {
            public float width() { return 48; }
            public float height() { return 14; }
            public void render(WLGraphics2D g, float x, float y) {
                g.fill(x, y, x + 48, y + 14, 0x80000000, null);
                Fonts.SFPRO_DISPLAY.extract(g, java.time.LocalTime.now().withNano(0).toString(), x + 4, y + 3, 8, 0xFFFFFFFF);
            }
        };
    }
}
