/*
 * Collects every setting an Option reads into mutable fields, one fluent setter each, with every
 * setter returning self() so a chain keeps the concrete builder type. build() fills in a missing
 * default from the getter, then hands the builder itself to the Option constructor. The public
 * accessors at the end return each stored setting as it was last set. Every setting must therefore
 * be in place before build() is called.
 */
package main.walksy.lib.api.config.option.builder;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import main.walksy.lib.api.config.option.AvailabilityMode;
import main.walksy.lib.api.config.option.EntryNameRule;
import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.option.OptionDescription;
import main.walksy.lib.api.config.option.OptionGroup;
import main.walksy.lib.api.config.option.Warning;
import main.walksy.lib.api.config.value.ListEntries;
import main.walksy.lib.api.hud.HudElement;
import main.walksy.lib.core.hud.HudSpace;

/**
 * Fluent builder for {@link Option}: one setter per field the option reads, then {@link #build()}.
 * {@code B} is the builder's own type, so subclasses keep their type through the chain.
 * Defaults: always available, {@link AvailabilityMode#DISABLE}, {@link EntryNameRule#NONE}, and a
 * default value taken from the getter when none is given.
 */
@SuppressWarnings("unchecked")
public class OptionBuilder<T, B extends OptionBuilder<T, B>> {

    /**
     * Fixed at construction; every other field can be changed by its setter until build().
     */
    private final String name;
    private final Class<T> valueType;
    /**
     * All four stay null unless their setter is called.
     */
    private String saveKey, hudName, availabilityHelper, newEntryName;
    private HudElement hudElement;
    private HudSpace hudSpace;
    private Supplier<T> getter;
    private Consumer<T> setter;
    /**
     * All four share the option's value type and stay null unless set; a null defaultValue is what
     * makes build() fall back to the getter.
     */
    private T defaultValue, min, max, increment;
    private OptionDescription description;
    /**
     * Starts as always-available, so an option built without availability(...) is never disabled
     * or hidden by it.
     */
    private Supplier<Boolean> availability = () -> true;
    /**
     * Unlike availability, this has no default and stays null unless visibility(...) is called.
     */
    private Supplier<Boolean> visibility;
    private AvailabilityMode availabilityMode = AvailabilityMode.DISABLE;
    private Runnable onChange;
    private Warning warning;
    /**
     * Both start true; they are switched off only by an explicit false.
     */
    private boolean alphaEditable = true, chromaEditable = true;
    /**
     * Stays 0f unless cropAspect(...) is called.
     */
    private float cropAspect;
    private ListEntries listEntries;
    /**
     * All five start false and change only through their setters.
     */
    private boolean reorderable, allowDuplicates, container, namesOnly, readOnlyNames;
    private Map<String, List<Option<?>>> pages;
    private Function<String, List<OptionGroup>> pageGroupFactory;
    private Function<String, List<Option<?>>> pageFactory;
    private Consumer<String> onPageRemoved;
    private BiConsumer<String, String> onPageRenamed;
    /**
     * Starts as the rule that keeps every typed name unchanged; entryNameRule(...) replaces it.
     */
    private EntryNameRule entryNameRule = EntryNameRule.NONE;

    /**
     * Protected, so builders are made only through of/ofList or a subclass that names itself as B.
     */
    protected OptionBuilder(String name, Class<T> valueType) {
        this.name = name;
        this.valueType = valueType;
    }

    /** Starts an option of the given value class (boxed: {@code Integer.class}, the enum class...). */
    public static <T> OptionBuilder<T, ?> of(String name, Class<T> valueType) {
        // Plain supplies the concrete self type; callers see only the wildcard.
        return new Plain<>(name, valueType);
    }

    /** Starts an option whose value is a list of strings, as page lists use. */
    public static OptionBuilder<List<String>, ?> ofList(String name) {
        // List.class is a raw Class<List>, which cannot be cast straight to Class<List<String>>;
        // widening to Class<?> first allows the unchecked cast. At run time the class is still
        // plain List.class.
        return new Plain<>(name, (Class<List<String>>) (Class<?>) List.class);
    }

    /**
     * Closes the self-type loop: B is Plain<T>, so self() hands back this very Plain instance.
     */
    private static final class Plain<T> extends OptionBuilder<T, Plain<T>> {
        Plain(String name, Class<T> valueType) {
            super(name, valueType);
        }
    }

    /**
     * The unchecked cast holds only when the subclass passes its own type as B, as Plain does.
     */
    protected final B self() {
        return (B) this;
    }

    public B saveKey(String saveKey) { this.saveKey = saveKey; return self(); }
    public B hudName(String hudName) { this.hudName = hudName; return self(); }
    public B hudElement(HudElement hudElement) { this.hudElement = hudElement; return self(); }
    public B hudSpace(HudSpace hudSpace) { this.hudSpace = hudSpace; return self(); }
    public B getter(Supplier<T> getter) { this.getter = getter; return self(); }
    /**
     * Each setter only overwrites its field; a later call replaces an earlier one, including
     * values set through binding(...).
     */
    public B setter(Consumer<T> setter) { this.setter = setter; return self(); }

    /** Getter and setter in one call. */
    public B binding(Supplier<T> getter, Consumer<T> setter) { this.getter = getter; this.setter = setter; return self(); }

    public B defaultValue(T defaultValue) { this.defaultValue = defaultValue; return self(); }
    public B description(OptionDescription description) { this.description = description; return self(); }
    /**
     * Writes the same field as the other overload, so whichever description call comes last wins.
     * The text is wrapped in a supplier that always returns it.
     */
    public B description(String text) { this.description = OptionDescription.ofText(() -> text); return self(); }
    /**
     * Replaces the always-true default supplier.
     */
    public B availability(Supplier<Boolean> availability) { this.availability = availability; return self(); }
    public B availabilityMode(AvailabilityMode mode) { this.availabilityMode = mode; return self(); }
    public B visibility(Supplier<Boolean> visibility) { this.visibility = visibility; return self(); }
    public B availabilityHelper(String helper) { this.availabilityHelper = helper; return self(); }
    public B onChange(Runnable onChange) { this.onChange = onChange; return self(); }
    public B warning(Warning warning) { this.warning = warning; return self(); }
    public B min(T min) { this.min = min; return self(); }
    public B max(T max) { this.max = max; return self(); }
    public B increment(T increment) { this.increment = increment; return self(); }
    /**
     * Sets all three at once; a later min, max or increment call still overwrites its single
     * field.
     */
    public B range(T min, T max, T increment) { this.min = min; this.max = max; this.increment = increment; return self(); }
    public B alphaEditable(boolean alphaEditable) { this.alphaEditable = alphaEditable; return self(); }
    public B chromaEditable(boolean chromaEditable) { this.chromaEditable = chromaEditable; return self(); }
    public B cropAspect(float cropAspect) { this.cropAspect = cropAspect; return self(); }
    public B listEntries(ListEntries listEntries) { this.listEntries = listEntries; return self(); }
    public B reorderable(boolean reorderable) { this.reorderable = reorderable; return self(); }
    public B allowDuplicates(boolean allowDuplicates) { this.allowDuplicates = allowDuplicates; return self(); }
    public B container(boolean container) { this.container = container; return self(); }
    public B pages(Map<String, List<Option<?>>> pages) { this.pages = pages; return self(); }
    public B pageGroupFactory(Function<String, List<OptionGroup>> factory) { this.pageGroupFactory = factory; return self(); }
    public B pageFactory(Function<String, List<Option<?>>> factory) { this.pageFactory = factory; return self(); }
    /**
     * Stored as given; the builder does not change the stem.
     */
    public B newEntryName(String stem) { this.newEntryName = stem; return self(); }
    public B namesOnly(boolean namesOnly) { this.namesOnly = namesOnly; return self(); }
    public B readOnlyNames(boolean readOnlyNames) { this.readOnlyNames = readOnlyNames; return self(); }
    public B onPageRemoved(Consumer<String> onPageRemoved) { this.onPageRemoved = onPageRemoved; return self(); }
    public B onPageRenamed(BiConsumer<String, String> onPageRenamed) { this.onPageRenamed = onPageRenamed; return self(); }
    public B entryNameRule(EntryNameRule rule) { this.entryNameRule = rule; return self(); }

    /** Builds the option; without a default value, the getter's value at build time is the default. */
    public Option<T> build() {
        // Without a default value a getter must already be set, or getter.get() fails with a
        // NullPointerException. The default is read once, so later changes behind the getter do
        // not move it. Because the field is written here, a second build() reuses the first call's
        // value. If the getter returns null, the default stays null.
        if (defaultValue == null) defaultValue = getter.get();
        // The builder itself is passed, not a copy of its fields.
        return new Option<>(this);
    }

    /**
     * Each accessor returns the stored reference itself; the pages map, for example, is the
     * caller's own map.
     */
    public String name() { return name; }
    public String saveKey() { return saveKey; }
    public String hudName() { return hudName; }
    public HudElement hudElement() { return hudElement; }
    public HudSpace hudSpace() { return hudSpace; }
    public Class<T> valueType() { return valueType; }
    public Supplier<T> getter() { return getter; }
    public Consumer<T> setter() { return setter; }
    public T defaultValue() { return defaultValue; }
    public OptionDescription description() { return description; }
    public Supplier<Boolean> availability() { return availability; }
    public AvailabilityMode availabilityMode() { return availabilityMode; }
    public Supplier<Boolean> visibility() { return visibility; }
    public String availabilityHelper() { return availabilityHelper; }
    public Runnable onChange() { return onChange; }
    public Warning warning() { return warning; }
    public T min() { return min; }
    public T max() { return max; }
    public T increment() { return increment; }
    public boolean alphaEditable() { return alphaEditable; }
    public boolean chromaEditable() { return chromaEditable; }
    public float cropAspect() { return cropAspect; }
    public ListEntries listEntries() { return listEntries; }
    public boolean isReorderable() { return reorderable; }
    public boolean allowsDuplicates() { return allowDuplicates; }
    public boolean isContainer() { return container; }
    public Map<String, List<Option<?>>> pages() { return pages; }
    public Function<String, List<OptionGroup>> pageGroupFactory() { return pageGroupFactory; }
    public Function<String, List<Option<?>>> pageFactory() { return pageFactory; }
    public String newEntryName() { return newEntryName; }
    public boolean isNamesOnly() { return namesOnly; }
    public boolean hasReadOnlyNames() { return readOnlyNames; }
    public Consumer<String> onPageRemoved() { return onPageRemoved; }
    public BiConsumer<String, String> onPageRenamed() { return onPageRenamed; }
    public EntryNameRule entryNameRule() { return entryNameRule; }
}
