package main.walksy.lib.core;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import main.walksy.lib.api.ModEntryPoint;
import main.walksy.lib.api.config.option.OptionChangeLogger;
import main.walksy.lib.api.data.ShieldState;
import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.api.render.PreviewEntities;
import main.walksy.lib.core.config.LibraryOptions;
import main.walksy.lib.core.config.serialization.ConfigStore;
import main.walksy.lib.core.hud.HudSpaces;
import main.walksy.lib.core.input.KeyBinds;
import main.walksy.lib.core.input.MouseHandler;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.mods.data.ShieldStateDataTracker;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.perf.PanelWarmup;
import main.walksy.lib.core.sound.SoundAttributors;
import main.walksy.lib.core.teams.GlobalTeams;
import main.walksy.lib.core.utils.log.WLLogger;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2663;
import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

/**
 * The library's client entrypoint and the hub of its parts. The loader makes the one instance; it is
 * reachable through {@link #getInstance()} from its construction on.
 *
 * <p>At start it creates its parts, loads the fonts, collects the dependent mods (entrypoint key
 * {@value #ENTRYPOINT}, the library itself first), loads their saved values and registers the tick,
 * packet and attack listeners that feed the sound attributors and the shield tracker.
 */
public final class WalksyLib implements ClientModInitializer {

    /**
     * Also the id looked up for the library's own container, and so the name of its config file.
     */
    public static final String MOD_ID = "walksylib";
    /** The entrypoint key under which dependent mods declare their {@link ModEntryPoint}. */
    public static final String ENTRYPOINT = "walksylib";

    private static final WLLogger LOGGER = new WLLogger();
    /**
     * Null until the loader constructs the entrypoint.
     */
    private static WalksyLib instance;

    /** Ids of the mods that open the library's panel; an ArrayList, so {@code contains(null)} is safe. */
    private final ArrayList<String> modEntryPointList = new ArrayList<>();
    private final List<Mod> mods = new ArrayList<>();

    private MouseHandler mouseHandler;
    private KeyBinds keyBinds;
    private GlobalTeams globalTeams;
    private SoundAttributors soundAttributors;
    private HudSpaces hudSpaces;
    private OptionChangeLogger optionChangeLogger;
    private PreviewEntities previewEntities;
    private PanelWarmup panelWarmup;
    private ShieldStateDataTracker shieldTracker;
    private LibraryOptions libraryOptions;
    private Path configDir;
    /**
     * Empty until the first drop; each drop replaces the previous list.
     */
    private List<Path> droppedFiles = List.of();

    public WalksyLib() {
        // Published at once: options and attributors made during start already reach the instance.
        instance = this;
    }

    public static WalksyLib getInstance() {
        return instance;
    }

    public static WLLogger getLogger() {
        return LOGGER;
    }

    @Override
    public void onInitializeClient() {
        this.mouseHandler = new MouseHandler();
        this.keyBinds = new KeyBinds();
        this.globalTeams = new GlobalTeams();
        // Before the shield tracker: its attributor registers here while it is being constructed.
        this.soundAttributors = new SoundAttributors();
        this.hudSpaces = new HudSpaces();
        this.optionChangeLogger = new OptionChangeLogger();
        this.previewEntities = new PreviewEntities();
        this.panelWarmup = new PanelWarmup();
        this.panelWarmup.request();
        this.shieldTracker = new ShieldStateDataTracker();
        // Needs the teams built above, and must exist before collectMods, which takes its groups
        // for the library's own mod.
        this.libraryOptions = new LibraryOptions(this.globalTeams);

        Fonts.load();

        // Set before loadAll, which reads it.
        this.configDir = FabricLoader.getInstance().getConfigDir();
        collectMods();
        // Bound to every collected mod before loading, so the sync at the end of loadAll covers
        // all of them.
        this.globalTeams.bind(this.mods);
        loadAll();
        // After loading, so options on pages rebuilt from saved values are bound too.
        this.hudSpaces.bindAll(this.mods);
        this.keyBinds.bind(this.mods);
        // Registered last, once every part the listeners call exists.
        registerListeners();
    }

    /** Builds the library's own mod, then one mod per {@value #ENTRYPOINT} entrypoint, in load order. */
    private void collectMods() {
        FabricLoader loader = FabricLoader.getInstance();
        // Start fails here if the library's own container cannot be found.
        ModContainer self = loader.getModContainer(MOD_ID).orElseThrow();
        // The library's own mod always goes first, built from its own option groups.
        addMod(new Mod(self, MOD_ID, self.getMetadata().getName(), this.libraryOptions.groups(), true));
        for (EntrypointContainer<ModEntryPoint> container : loader.getEntrypointContainers(ENTRYPOINT, ModEntryPoint.class)) {
            ModContainer provider = container.getProvider();
            // Keyed by the providing mod's id; two entrypoints of one mod give two mods with the
            // same id, and getMod returns the first.
            addMod(new Mod(provider, provider.getMetadata().getId(), provider.getMetadata().getName(),
                    container.getEntrypoint().getOptionGroups(), false));
        }
    }

    private void addMod(Mod mod) {
        mod.stampSources();
        this.mods.add(mod);
        this.modEntryPointList.add(mod.getId());
    }

    /** Loads every mod's saved values without logging them as changes, then lets the teams follow. */
    private void loadAll() {
        // Mods load in list order, the library's own first.
        for (Mod mod : this.mods) ConfigStore.load(mod, this.configDir);
        // Mods saved their team lists with the names of their last session; they follow now.
        this.globalTeams.sync();
    }

    /** Saves every mod's values to {@code <configDir>/<modid>.json}. */
    public void saveAll() {
        for (Mod mod : this.mods) ConfigStore.save(mod, this.configDir);
    }

    private void registerListeners() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            this.soundAttributors.tick();
            this.shieldTracker.tick();
            // Page lists may have gained keybind options since the last tick.
            this.keyBinds.invalidate();
        });
        // A packet ends through exactly one of these: queued and bundled packets through the main
        // thread event, packets the connection handles on the client thread through the other.
        WalksyLibEvents.END_RECEIVE_PACKET_MAIN.register((packet, listener, cancellable) -> onPacket(packet));
        WalksyLibEvents.END_RECEIVE_PACKET.register((packet, listener, hop, cancellable) -> onPacket(packet));
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Only the local player's attacks on other players reach the shield tracker.
            if (player == class_310.method_1551().field_1724 && entity instanceof class_1657 target)
                this.shieldTracker.handlePlayerAttack(target);
            return class_1269.field_5811;
        });
    }

    /** Feeds played sounds to the attributors and entity status to the shield tracker. */
    private void onPacket(class_2596<?> packet) {
        if (packet instanceof class_2767 sound) {
            // The sound's coordinates become one position for the attributors.
            this.soundAttributors.onSound(sound.method_11894(),
                    new class_243(sound.method_11890(), sound.method_11889(), sound.method_11893()));
        } else if (packet instanceof class_2663 status) {
            class_638 level = class_310.method_1551().field_1687;
            // The entity is resolved from the level, so status packets arriving with no level are
            // dropped.
            if (level == null) return;
            // Only statuses of player entities reach the tracker.
            if (status.method_11469(level) instanceof class_1657 player) this.shieldTracker.handleEntityStatus(player, status.method_11470());
        }
    }

    public void onKeyInput(int key, int action, int scancode) {
        this.keyBinds.onKey(key, action, scancode);
    }

    /** Keeps the files dropped last. */
    public void onFileDrop(List<Path> paths) {
        // Each drop replaces the previous list rather than adding to it.
        this.droppedFiles = paths;
    }

    public List<Path> getDroppedFiles() {
        return this.droppedFiles;
    }

    /** A new session starts with no attribution or shield state left from the previous one. */
    public void onJoinedServer() {
        clearTrackers();
    }

    public void onLeftServer() {
        clearTrackers();
        // Leaving also releases held keybinds, so none stays pressed into the next session.
        this.keyBinds.releaseAll();
    }

    private void clearTrackers() {
        this.soundAttributors.clear();
        this.shieldTracker.clear();
    }

    public ArrayList<String> getModEntryPointList() {
        return this.modEntryPointList;
    }

    /** The dependent mods in load order, the library's own first. */
    public List<Mod> getMods() {
        return this.mods;
    }

    public @Nullable Mod getMod(String id) {
        // First match in load order; an unknown or null id gives null.
        for (Mod mod : this.mods) if (mod.getId().equals(id)) return mod;
        return null;
    }

    public Path getConfigDir() {
        return this.configDir;
    }

    public HudSpaces getHudSpaces() {
        return this.hudSpaces;
    }

    public PanelWarmup getPanelWarmup() {
        return this.panelWarmup;
    }

    public PreviewEntities getPreviewEntities() {
        return this.previewEntities;
    }

    public MouseHandler getMouseHandler() {
        return this.mouseHandler;
    }

    public KeyBinds getKeyBinds() {
        return this.keyBinds;
    }

    public OptionChangeLogger getOptionChangeLogger() {
        return this.optionChangeLogger;
    }

    public SoundAttributors getSoundAttributors() {
        return this.soundAttributors;
    }

    public GlobalTeams getGlobalTeams() {
        return this.globalTeams;
    }

    /**
     * The same tracker object, typed as ShieldState.
     */
    public ShieldState getShieldState() {
        return this.shieldTracker;
    }

    public ShieldStateDataTracker getShieldTracker() {
        return this.shieldTracker;
    }

    public LibraryOptions getLibraryOptions() {
        return this.libraryOptions;
    }
}
