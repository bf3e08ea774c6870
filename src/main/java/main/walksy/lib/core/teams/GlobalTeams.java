package main.walksy.lib.core.teams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.ListEntries;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.mods.Mod;
import main.walksy.lib.core.platform.WLClient;

/**
 * The teams every mod shares. The library owns a page list of free-text team names whose page per
 * team lists its members, picked from the players online. A mod uses the teams through a page list
 * with read-only names ({@link Option#isTeamList()}); its value follows the global names, and
 * renames and removals are passed on to it so it can move or drop its per-team data.
 */
public final class GlobalTeams {

    private final List<String> names = new ArrayList<>();
    private final Map<String, List<String>> members = new HashMap<>();
    /** The members as they were before the last change of names, for a rename to move. */
    private Map<String, List<String>> membersBefore = Map.of();
    private final Option<List<String>> option;
    /** Each mod using teams, in mod order, with its team list. */
    private final Map<Mod, Option<?>> usingMods = new LinkedHashMap<>();

    public GlobalTeams() {
        this.option = OptionBuilder.ofList("Teams")
                .saveKey("teams")
                .description("The teams shared by every mod that uses teams. Open a team to pick its members.")
                .binding(() -> List.copyOf(this.names), this::setNames)
                .defaultValue(List.of())
                .pageFactory(this::teamPage)
                .newEntryName("Team")
                .onPageRenamed(this::onRenamed)
                .onPageRemoved(this::onRemoved)
                .build();
    }

    /** The library's page-list option of team names. */
    public Option<List<String>> option() {
        return this.option;
    }

    public List<String> teamNames() {
        return List.copyOf(this.names);
    }

    /** The members of {@code team}, empty for an unknown team. */
    public List<String> members(String team) {
        return List.copyOf(this.members.getOrDefault(team, List.of()));
    }

    /** Each mod using teams mapped to its team list, in mod order. */
    public Map<Mod, Option<?>> usingMods() {
        return this.usingMods;
    }

    /** Finds the team list of every dependent mod (the first one each declares) and syncs it. */
    public void bind(List<Mod> mods) {
        this.usingMods.clear();
        for (Mod mod : mods) {
            // The library is skipped, because its own option holds the global names.
            if (mod.isLibrary()) continue;
            // Only a mod's first team list follows the names; any later ones are left alone.
            mod.allOptions().stream().filter(Option::isTeamList).findFirst().ifPresent(list -> this.usingMods.put(mod, list));
        }
        sync();
    }

    /** Lets every mod's team list follow the global names. */
    public void sync() {
        followNames();
    }

    private void setNames(List<String> value) {
        this.names.clear();
        // Drops empty names and repeats, keeping first occurrences in order. For example, ["A",
        // "", "A", "B"] becomes ["A", "B"].
        for (String name : value) if (!name.isEmpty() && !this.names.contains(name)) this.names.add(name);
        // Members of teams no longer named are dropped. A rename sets the new names first, so it
        // moves the members from those held before.
        this.membersBefore = new HashMap<>(this.members);
        // retainAll on the key set removes the entries from members itself. The snapshot above
        // must be taken first, or a renamed team's members are lost.
        this.members.keySet().retainAll(this.names);
        followNames();
    }

    /**
     * Sets every mod's team list to the global names, without logging: the lists follow, they are
     * not edited.
     */
    @SuppressWarnings("unchecked")
    private void followNames() {
        WalksyLib.getInstance().getOptionChangeLogger().suppress(() -> {
            for (Option<?> teamList : this.usingMods.values()) {
                // Skips lists already equal to the names. Each one gets its own ArrayList, so no
                // two share one.
                if (!this.names.equals(teamList.getValue())) ((Option<Object>) teamList).setValue(new ArrayList<>(this.names));
            }
        });
    }

    private void onRenamed(String from, String to) {
        // Removed from the snapshot, so a second rename from the same name moves nothing.
        List<String> moved = this.membersBefore.remove(from);
        if (moved != null) this.members.put(to, moved);
        for (Option<?> teamList : this.usingMods.values()) teamList.renamePage(from, to);
    }

    private void onRemoved(String team) {
        this.members.remove(team);
        for (Option<?> teamList : this.usingMods.values()) teamList.removePage(team);
    }

    /** A team's page: its members, picked from the online players. */
    private List<Option<?>> teamPage(String team) {
        Option<List<String>> memberList = OptionBuilder.ofList("Members")
                .saveKey("members")
                .description("The players on " + team + ".")
                .binding(() -> List.copyOf(this.members.getOrDefault(team, List.of())),
                        value -> this.members.put(team, new ArrayList<>(value)))
                .defaultValue(List.of())
                .listEntries(ListEntries.of(WLClient::onlinePlayerNames, name -> name))
                .namesOnly(true)
                .pageFactory(player -> List.of())
                .build();
        return List.of(memberList);
    }
}
