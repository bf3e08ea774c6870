package main.walksy.lib.core.config;

import java.util.List;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.ModLinks;
import main.walksy.lib.core.gui.style.UiStyle;
import main.walksy.lib.core.teams.GlobalTeams;

/**
 * The library's own options, shown as its mod page: the UI style, the global teams and the row
 * linking to the mods that use teams.
 */
public final class LibraryOptions {

    /**
     * Backing field of the option's binding; starts at the option's default value.
     */
    private UiStyle uiStyle = UiStyle.LIQUID_GLASS;

    private final Option<UiStyle> uiStyleOption;
    private final List<OptionGroup> groups;

    public LibraryOptions(GlobalTeams globalTeams) {
        // Saved under the key uiStyle in the library's own config file.
        this.uiStyleOption = OptionBuilder.of("UI Style", UiStyle.class)
                .saveKey("uiStyle")
                .description("The look of the library's screens: Liquid Glass or Minecraft.")
                .binding(() -> this.uiStyle, value -> this.uiStyle = value)
                .defaultValue(UiStyle.LIQUID_GLASS)
                .build();
        // Read-only: the row's content comes from the global teams, not from its value.
        Option<ModLinks> modLinks = OptionBuilder.of("Mods Using Teams", ModLinks.class)
                .description("Mods that use the teams above. Click one to edit its team settings.")
                .getter(() -> ModLinks.INSTANCE)
                .build();
        // Two groups in this order: Appearance, then Teams with the team list and the mod links
        // row.
        this.groups = List.of(
                OptionGroup.of("Appearance", this.uiStyleOption),
                OptionGroup.of("Teams", globalTeams.option(), modLinks));
    }

    public Option<UiStyle> uiStyle() {
        return this.uiStyleOption;
    }

    /** The groups of the library's own mod page. */
    public List<OptionGroup> groups() {
        return this.groups;
    }
}
