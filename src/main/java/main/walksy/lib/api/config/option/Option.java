/*
 * Wraps one configurable value behind a getter and setter from an OptionBuilder, with the metadata
 * a config screen needs: range, description, warning, availability and visibility rules, HUD
 * binding and page structure. setValue and reset fire onChange and report the old and new value to
 * the OptionChangeLogger, while undo restores a screen snapshot without either. An option can also
 * own nested options: either a fixed page map selected by its current value, or pages built on
 * demand for each id in its list value and cached in dynamicPages and dynamicGroups.
 */
package main.walksy.lib.api.config.option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import main.walksy.lib.api.config.option.builder.OptionBuilder;
import main.walksy.lib.api.config.value.CopyableValue;
import main.walksy.lib.api.config.value.ListEntries;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.hud.HudSpace;
import main.walksy.lib.core.utils.SearchUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Option<T> {

    private final String name, saveKey, hudName;
    private final HudElement hudElement;
    private HudSpace hudSpace;
    private final Class<T> type;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final T defaultValue;
    private final OptionDescription description;
    private final Supplier<Boolean> availability, visibility;
    private final AvailabilityMode availabilityMode;
    private final String availabilityHelper;
    private final Runnable onChange;
    private final Warning warning;
    private final T min, max, increment;
    private final boolean alphaEditable;
    private final boolean chromaEditable;
    private final float cropAspect;
    private final ListEntries listEntries;
    private final boolean reorderable, allowDuplicates, container;
    // Fixed page map for a page selector, stored as an unmodifiable copy; null when this option
    // has no fixed pages.
    private final Map<String, List<Option<?>>> pages;
    // Builds the options of one page from its id; non-null makes this option a page list whose
    // pages follow the ids in its value.
    private final Function<String, List<Option<?>>> pageFactory;
    private final String newEntryName;
    private final boolean namesOnly;
    private final boolean readOnlyNames;
    private final Consumer<String> onPageRemoved;
    private final BiConsumer<String, String> onPageRenamed;
    private final EntryNameRule entryNameRule;
    // Cache of built pages by id, rebuilt by syncPages so its order matches the id list and
    // dropped ids disappear.
    private final Map<String, List<Option<?>>> dynamicPages = new LinkedHashMap<>();
    // Groups per page id, filled only when pages come from a group factory; pruned to the same ids
    // as dynamicPages.
    private final Map<String, List<OptionGroup>> dynamicGroups = new LinkedHashMap<>();
    public T screenInstanceValue;
    // Value held just before the last setValue or reset; undo does not update it.
    private T prevValue;

    private String searchQuery = "";

    private String sourceName;
    private boolean sourceIsLibrary;
    // Selected page of a page list; fixed page selectors pick their page from the value instead.
    private String activePageId;

    public Option(OptionBuilder<T, ?> builder) {
        this.name = builder.name();
        this.saveKey = builder.saveKey();
        this.hudName = builder.hudName();
        this.hudElement = builder.hudElement();
        this.hudSpace = builder.hudSpace();
        this.type = builder.valueType();
        this.getter = builder.getter();
        this.setter = builder.setter();
        // A CopyableValue default is copied, so later edits to the object handed to the builder
        // cannot alter the stored default.
        this.defaultValue = copyOf(builder.defaultValue());
        this.description = builder.description();
        this.availability = builder.availability();
        this.availabilityMode = builder.availabilityMode();
        this.visibility = builder.visibility();
        this.availabilityHelper = builder.availabilityHelper();
        this.onChange = builder.onChange();
        this.warning = builder.warning();
        this.min = builder.min();
        this.max = builder.max();
        this.increment = builder.increment();
        this.alphaEditable = builder.alphaEditable();
        this.chromaEditable = builder.chromaEditable();
        this.cropAspect = builder.cropAspect();
        this.listEntries = builder.listEntries();
        this.reorderable = builder.isReorderable();
        this.allowDuplicates = builder.allowsDuplicates();
        this.container = builder.isContainer();
        Map<String, List<Option<?>>> pageMap = builder.pages();
        this.pages = pageMap == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(pageMap));
        Function<String, List<OptionGroup>> groupFactory = builder.pageGroupFactory();
        // A group factory takes precedence over a plain page factory; each page is then built
        // through buildGroupedPage, which also records its groups.
        this.pageFactory = groupFactory != null ? id -> buildGroupedPage(id, groupFactory) : builder.pageFactory();
        this.newEntryName = builder.newEntryName();
        this.namesOnly = builder.isNamesOnly();
        this.readOnlyNames = builder.hasReadOnlyNames();
        this.onPageRemoved = builder.onPageRemoved();
        this.onPageRenamed = builder.onPageRenamed();
        EntryNameRule rule = builder.entryNameRule();
        // A missing rule becomes NONE, so cleanEntryName can call it without a null check.
        this.entryNameRule = rule == null ? EntryNameRule.NONE : rule;
    }

    public String getName() {
        return name;
    }

    public String getSaveKey() {
        // Without an explicit save key the display name is used.
        return saveKey == null ? name : saveKey;
    }

    public HudElement getHudElement() {
        return hudElement;
    }

    public String getHudName() {
        return hudName == null ? name : hudName;
    }

    public HudSpace getHudSpace() {
        return hudSpace;
    }

    public void bindHudSpace(HudSpace space) {
        this.hudSpace = space;
    }

    public Class<T> getType() {
        return type;
    }

    public T getValue() {
        return getter.get();
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public OptionDescription getDescription() {
        return description;
    }

    public Warning getWarning() {
        return warning;
    }

    public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    public T getIncrement() {
        return increment;
    }

    public boolean isAlphaEditable() {
        return alphaEditable;
    }

    public boolean isChromaEditable() {
        return chromaEditable;
    }

    public float getCropAspect() {
        return cropAspect;
    }

    public ListEntries getListEntries() {
        return listEntries;
    }

    public boolean isReorderable() {
        return reorderable;
    }

    public boolean allowsDuplicates() {
        return allowDuplicates;
    }

    public boolean isContainer() {
        return container;
    }

    public boolean isPageSelector() {
        return pages != null;
    }

    public boolean isPageList() {
        return pageFactory != null;
    }

    public boolean hasPages() {
        return pages != null || pageFactory != null;
    }

    public Map<String, List<Option<?>>> getPages() {
        // Page lists are resynced with the current id list on every call; fixed selectors return
        // the stored map.
        return pageFactory != null ? syncPages() : pages;
    }

    // Rebuilds the page map from the current list of ids, reusing pages that were already built.
    private Map<String, List<Option<?>>> syncPages() {
        // A value that is not a List counts as having no ids.
        List<?> order = getValue() instanceof List<?> list ? list : List.of();
        Map<String, List<Option<?>>> synced = new LinkedHashMap<>();
        for (Object entry : order) {
            // Non-string, empty and repeated ids are skipped; a value of ["a", "", "a", "b"]
            // yields pages a and b.
            if (!(entry instanceof String id) || id.isEmpty() || synced.containsKey(id)) continue;
            List<Option<?>> options = dynamicPages.get(id);
            if (options == null) {
                // The factory runs only for ids not already cached, and new options are stamped
                // with this option's source so their changes log under the same config.
                List<Option<?>> built = pageFactory.apply(id);
                options = built == null ? List.of() : List.copyOf(built);
                for (Option<?> option : options) option.stampSource(sourceName, sourceIsLibrary);
            }
            synced.put(id, options);
        }
        // Replacing the cache with the synced map drops pages whose ids left the list; groups are
        // pruned to the same keys.
        dynamicPages.clear();
        dynamicPages.putAll(synced);
        dynamicGroups.keySet().retainAll(synced.keySet());
        return Collections.unmodifiableMap(new LinkedHashMap<>(synced));
    }

    // Runs inside pageFactory during syncPages; stores the groups under the id for
    // getActivePageGroups and returns their options flattened in group order.
    private List<Option<?>> buildGroupedPage(String id, Function<String, List<OptionGroup>> groupFactory) {
        List<OptionGroup> groups = groupFactory.apply(id);
        List<OptionGroup> copy = groups == null ? List.of() : List.copyOf(groups);
        dynamicGroups.put(id, copy);
        List<Option<?>> flat = new ArrayList<>();
        for (OptionGroup group : copy) flat.addAll(group.getOptions());
        return flat;
    }

    public List<OptionGroup> getActivePageGroups() {
        // Called for its side effect: syncing prunes groups of ids no longer in the list.
        getPages();
        List<OptionGroup> groups = activePageId == null ? null : dynamicGroups.get(activePageId);
        return groups == null ? List.of() : groups;
    }

    public List<Option<?>> getActivePageOptions() {
        Map<String, List<Option<?>>> pages = getPages();
        if (pages == null) return List.of();
        // For a fixed selector the value itself is the page key, so it must be a String.
        String id = pageFactory != null ? activePageId : (String) getValue();
        List<Option<?>> options = id == null ? null : pages.get(id);
        return options == null ? List.of() : options;
    }

    public String pageLabel(String id) {
        // Falls back to the raw id when there are no list entries.
        return id == null || listEntries == null ? id : listEntries.label(id);
    }

    public String getActivePageId() {
        return activePageId;
    }

    public void setActivePageId(String id) {
        this.activePageId = id;
    }

    public String getNewEntryName() {
        return newEntryName;
    }

    public EntryNameRule getEntryNameRule() {
        return entryNameRule;
    }

    public String cleanEntryName(String raw) {
        if (raw == null) return "";
        String cleaned = entryNameRule.clean(raw);
        // Both a null input and a null result from the rule give an empty string.
        return cleaned == null ? "" : cleaned;
    }

    public boolean isNamesOnly() {
        return namesOnly;
    }

    public boolean hasReadOnlyNames() {
        return readOnlyNames;
    }

    public boolean isTeamList() {
        return readOnlyNames && pageFactory != null;
    }

    public void renamePage(String from, String to) {
        // Only the cached page is dropped; this method leaves the value's id list as it is, and
        // the page for the new id is built on the next sync if the list holds it.
        if (pageFactory == null || from == null || to == null || from.equals(to)) return;
        dynamicPages.remove(from);
        dynamicGroups.remove(from);
        // The selection follows the renamed page.
        if (from.equals(activePageId)) activePageId = to;
        if (onPageRenamed != null) onPageRenamed.accept(from, to);
    }

    public void removePage(String id) {
        if (pageFactory == null || id == null) return;
        dynamicPages.remove(id);
        dynamicGroups.remove(id);
        // Removing the selected page leaves no page selected.
        if (id.equals(activePageId)) activePageId = null;
        if (onPageRemoved != null) onPageRemoved.accept(id);
    }

    // Depth-first stream with this option first, then every page option and its own nested
    // options; on page lists this also triggers a sync.
    public Stream<Option<?>> allNested() {
        Map<String, List<Option<?>>> nested = getPages();
        if (nested == null) return Stream.of(this);
        return Stream.concat(Stream.of(this),
                nested.values().stream().flatMap(Collection::stream).flatMap(Option::allNested));
    }

    public boolean isAvailable() {
        // Unlike visibility, the availability supplier is called without a null check.
        return availability.get();
    }

    public AvailabilityMode getAvailabilityMode() {
        return availabilityMode;
    }

    public boolean isVisible() {
        // No supplier means visible; a supplier returning null counts as hidden.
        return visibility == null || Boolean.TRUE.equals(visibility.get());
    }

    public boolean isShown() {
        if (!isVisible()) return false;
        // Only HIDE mode hides an unavailable option; other modes keep it shown.
        return availabilityMode != AvailabilityMode.HIDE || isAvailable();
    }

    public boolean isHiddenByAvailability() {
        return isVisible() && availabilityMode == AvailabilityMode.HIDE && !isAvailable();
    }

    public boolean canHide() {
        return visibility != null || availabilityMode == AvailabilityMode.HIDE;
    }

    public String getAvailabilityHelper() {
        return availabilityHelper;
    }

    public void setValue(Object value) {
        // isInstance is false for null, so a null value is rejected here too.
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Invalid value type for option '" + name + "': expected " +
                    type.getName() + " but got " + (value == null ? "null" : value.getClass().getName()));
        }

        // Without a setter the call is ignored after the type check.
        if (setter == null) return;

        // The old value is copied before the setter runs, so a mutable value changed in place
        // still logs its earlier state.
        T oldVal = copyOf(getValue());
        // onChange fires only when the new value differs by equals.
        if (!Objects.equals(getValue(), value)) runChange();
        // prevValue is recorded even when nothing changed.
        this.prevValue = oldVal;
        setter.accept((T) value);
        // The getter is read again, so the log shows the value as the setter stored it.
        WalksyLib.getInstance().getOptionChangeLogger().logChange(this, oldVal, getValue());
    }

    public void reset() {
        if (setter == null) return;
        T oldVal = copyOf(getValue());
        // As in setValue, the change callback runs before the setter.
        if (!Objects.equals(getValue(), defaultValue)) runChange();
        this.prevValue = oldVal;
        // The default is copied again, so the setter never receives the stored default object
        // itself.
        setter.accept(copyOf(defaultValue));
        WalksyLib.getInstance().getOptionChangeLogger().logChange(this, oldVal, getValue());
    }

    public boolean canReset() {
        return setter != null;
    }

    public boolean hasChanged() {
        // Compares with the default, not with the screen snapshot.
        return !Objects.equals(getValue(), defaultValue);
    }

    public void runChange() {
        if (onChange != null) onChange.run();
    }

    public void setScreenInstance() {
        this.screenInstanceValue = copyOf(getValue());
    }

    public boolean screenInstanceCheck() {
        // True when the value is unchanged since setScreenInstance; before any snapshot it
        // compares against null.
        return Objects.equals(screenInstanceValue, getValue());
    }

    public void undo() {
        if (setter == null) return;
        // Unlike setValue and reset, this neither runs onChange nor logs the change. A copy is
        // stored, so that editing the value afterwards cannot change the snapshot.
        setter.accept(copyOf(screenInstanceValue));
    }

    public void stampSource(String sourceName, boolean isLibrary) {
        this.sourceName = sourceName;
        this.sourceIsLibrary = isLibrary;
        // Only cached dynamic pages are restamped here; pages built later get the source in
        // syncPages, and fixed pages are not touched.
        for (List<Option<?>> page : dynamicPages.values())
            for (Option<?> option : page) option.stampSource(sourceName, isLibrary);
    }

    public String sourceName() {
        // Label used as the config name in change logs when no source was stamped.
        return sourceName == null ? "Options" : sourceName;
    }

    public boolean sourceIsLibrary() {
        return sourceIsLibrary;
    }

    public T getPrevValue() {
        return prevValue;
    }

    public void updateSearchQ(String query) {
        this.searchQuery = query;
    }

    // Every query word must match some name word by substring or a small edit distance.
    public boolean searched() {
        if (searchQuery.isEmpty()) return true;

        // Matching is case-insensitive; a query of only spaces splits into one empty word, which
        // every name contains.
        String[] queryParts = searchQuery.toLowerCase().trim().split("\\s+");
        String[] nameParts = name.toLowerCase().trim().split("\\s+");

        for (String query : queryParts) {
            boolean foundMatch = false;

            for (String namePart : nameParts) {
                if (namePart.contains(query) || namePart.startsWith(query)) {
                    foundMatch = true;
                    break;
                }

                // Edit distance tolerates typos: query "tex clr" matches "Text Color", since "tex"
                // is inside "text" and "clr" becomes "color" with two insertions.
                if (SearchUtils.levenshteinDistance(namePart, query) <= 2) {
                    foundMatch = true;
                    break;
                }
            }

            if (!foundMatch) return false;
        }

        return true;
    }

    // Only CopyableValue instances are copied; any other value is returned as the same object.
    private static <V> V copyOf(V value) {
        return value instanceof CopyableValue<?> mutable ? (V) mutable.copy() : value;
    }
}
