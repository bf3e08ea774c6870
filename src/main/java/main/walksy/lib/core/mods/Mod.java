package main.walksy.lib.core.mods;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonObject;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.texture.AnimatedTexture;
import main.walksy.lib.core.render.texture.AnimatedTextureRegistry;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The library's model of a mod with a config page: its loader container (absent for mods made
 * without one), display name, option groups, icon and extra saved data. Compared by identity.
 */
public final class Mod {

    private static final int ICON_SIZE = 64;

    @Nullable
    private final ModContainer container;
    private final String id;
    private final String displayName;
    private final List<OptionGroup> groups;
    private final boolean library;
    /**
     * Starts empty for each instance; nothing here fills it.
     */
    private final JsonObject extraData = new JsonObject();
    private final class_2960 iconId;
    private boolean iconRequested;

    public Mod(@Nullable ModContainer container, String id, String displayName, List<OptionGroup> groups, boolean library) {
        this.container = container;
        this.id = id;
        this.displayName = displayName;
        this.groups = groups;
        this.library = library;
        // Fixed from the id, so the texture decoded in requestIcon and the one looked up in
        // getModIcon are the same, and two instances with the same id share it.
        this.iconId = class_2960.method_60655("walksylib", "mod_icon/" + id);
    }

    public String getId() {
        return id;
    }

    @Nullable
    public ModContainer getContainer() {
        return container;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<OptionGroup> getGroups() {
        return groups;
    }

    public boolean isLibrary() {
        return library;
    }

    /** Every option of the mod, each followed by the options on its pages, depth first. */
    public List<Option<?>> allOptions() {
        // Builds a new list on every call; frequent callers cache it, as KeyBinds does.
        return groups.stream().flatMap(g -> g.getOptions().stream()).<Option<?>>flatMap(Option::allNested).toList();
    }

    /** Stamps the mod's name as the source of every option, so changes log under it. */
    public void stampSources() {
        for (Option<?> option : allOptions()) option.stampSource(displayName, library);
    }

    /**
     * Extra data saved with the mod's values (for example HUD positions); callers edit it in
     * place and it is written with the next save.
     */
    public JsonObject getExtraData() {
        return extraData;
    }

    /**
     * The texture id of the icon's current frame, or null until it has been decoded. The first call
     * starts decoding the icon from the container's icon path.
     */
    @Nullable
    public class_2960 getModIcon() {
        // The flag is set before the request, so a mod without a container, without an icon or
        // whose read fails is not retried every frame; the icon then stays null.
        if (!iconRequested) {
            iconRequested = true;
            requestIcon();
        }
        return AnimatedTextureRegistry.currentFrame(iconId);
    }

    private void requestIcon() {
        if (container == null) return;
        // Asks the metadata for the icon path at 64 pixels, then resolves it inside the container;
        // either step may come back empty.
        Optional<Path> path = container.getMetadata().getIconPath(ICON_SIZE).flatMap(container::findPath);
        if (path.isEmpty()) return;
        try {
            // The bytes are read on the calling thread; only decoding runs asynchronously.
            AnimatedTexture.decodeAsync(Files.readAllBytes(path.get()), iconId, null);
        } catch (IOException e) {
            WalksyLib.getLogger().err("Could not load the icon of " + id + ": " + e);
        }
    }
}
