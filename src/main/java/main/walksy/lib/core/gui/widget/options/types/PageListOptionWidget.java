package main.walksy.lib.core.gui.widget.options.types;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import main.walksy.lib.api.config.option.Option;
import main.walksy.lib.api.config.value.ListEntries;
import main.walksy.lib.api.config.value.ListIcon;
import main.walksy.lib.core.gui.WalksyLibPanelScreen;
import main.walksy.lib.core.gui.liquid.LiquidRect;
import main.walksy.lib.core.gui.modal.PopoverHost;
import main.walksy.lib.core.gui.style.Theme;
import main.walksy.lib.core.gui.style.Type;
import main.walksy.lib.core.gui.widget.SearchBar;
import main.walksy.lib.core.gui.widget.WLButton;
import main.walksy.lib.core.gui.widget.options.OptionRowWidget;
import main.walksy.lib.core.gui.widget.options.RowContext;
import main.walksy.lib.core.gui.widget.options.control.TextFieldControl;
import main.walksy.lib.core.gui.widget.options.popover.CataloguePickerPopover;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.font.Fonts;
import main.walksy.lib.core.render.glass.api.GlassStyle;
import main.walksy.lib.core.render.texture.Icons;
import main.walksy.lib.core.utils.ColorUtils;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_3532;

/**
 * The page-list body of a row: a header row with an "add" button (or, for read-only entry lists, a
 * team-editor button) and one band per page, with a remove button and, unless the list is names-only,
 * an edit chevron. The buttons keep a fixed square size at the right edge; the name field or plate
 * takes the remaining width.
 * For catalogue page-lists, the add button opens a picker over {@link ListEntries} and the bands show
 * the catalogue's labels instead of a text field.
 */
public class PageListOptionWidget extends OptionRowWidget<List<String>> {

    private static final AtomicLong FADE_KEYS = new AtomicLong(10120785L);

    /** Vertical breathing room between page bands. */
    private static final float ENTRY_GAP = 4f;
    /** Gap between the fixed-size edit/remove buttons. */
    private static final float BUTTON_GAP = 6f;
    /** Breathing room below the last page band. */
    private static final float BOTTOM_PADDING = 4f;
    /** Icon glyph size as a fraction of the button size. */
    private static final float ICON_RATIO = 0.42f;
    private static final float EMPTY_TEXT_SIZE = Type.FOOTNOTE.size();
    private static final String EMPTY_TEXT = "No entries";

    private static final String NAME_PLACEHOLDER = "Name";
    /** read-only entry lists expose a single button that opens the global team editor. */
    private static final String EDIT_GLOBAL_LABEL = "Edit Teams";

    private final Runnable onHeightChanged;
    /** Fired when the paged content itself swaps (open page / structure) — see {@link #requestRebuild()}. */
    private final Runnable onPageChanged;

    /**
     * Band order matches the option value order; ids are kept unique by every add, rename and
     * rebuild path.
     */
    private final List<Entry> entries = new ArrayList<>();

    /** Names can't be added, removed or renamed; the add button is replaced by the team editor button. */
    private final boolean readOnly;
    /** Bands show only the name, without an edit chevron. */
    private final boolean namesOnly;
    /** Catalogue backing the page-list; {@code null} when names are typed freely. */
    private final ListEntries catalogue;

    private final WLButton addButton;
    private final WLButton editGlobalButton;

    /**
     * The band whose name field currently has focus and is being renamed; {@code null} when no band is
     * being edited.
     */
    private Entry renaming;

    public PageListOptionWidget(Option<List<String>> option, RowContext ctx, Runnable onHeightChanged,
                                Runnable onPageChanged, int x, int y, int width, int rowHeight) {
        super(option, ctx, x, y, width, rowHeight);
        this.onHeightChanged = onHeightChanged;
        this.onPageChanged = onPageChanged;
        this.readOnly = option.hasReadOnlyNames();
        this.namesOnly = option.isNamesOnly();
        this.catalogue = option.getListEntries();

        // Read-only lists have no add button, and only they have the team editor button; exactly
        // one of the two is non-null.
        this.addButton = readOnly ? null : WLButton.icon(0, 0, 1, 1, b -> onAdd());
        if (addButton != null) {
            addButton.style().layer(11).fadeKey(FADE_KEYS.incrementAndGet());
        }
        this.editGlobalButton = readOnly
                ? new WLButton(0, 0, 1, 1, EDIT_GLOBAL_LABEL, b -> WalksyLibPanelScreen.openTeamsEditor())
                : null;
        if (editGlobalButton != null) {
            editGlobalButton.style().layer(11).fadeKey(FADE_KEYS.incrementAndGet());
        }

        // Bands are built before the height is computed, since height depends on the band count.
        rebuildEntries(option.getValue());
        recomputeHeight();
    }

    private float headerHeight() {
        return rowLabelHeight();
    }

    private float entryHeight() {
        // Page bands are a bit thinner than the header row.
        return headerHeight() * TextFieldControl.ROW_HEIGHT_RATIO;
    }

    private float entryStride() {
        return entryHeight() + ENTRY_GAP * uiScale;
    }

    private float contentLeft() {
        return method_46426() + 8 * uiScale;
    }

    private float contentRight() {
        return method_46426() + method_25368() - 8 * uiScale;
    }

    private float entryY(int index) {
        // Band 0 starts right below the header; each next band is one stride lower.
        return method_46427() + headerHeight() + index * entryStride();
    }

    /** Recomputes the widget height for the current entry count. */
    private void recomputeHeight() {
        // At least one band's height is kept so the empty-state text has room; with 0 entries it
        // is sized like 1 entry.
        int bands = Math.max(1, entries.size());
        // Gaps sit only between bands, hence bands - 1; with uiScale 1 and 3 bands the total is 22
        // + 3 × 15.84 + 2 × 4 + 4 = 81.52, rounded to 82.
        float total = headerHeight() + bands * entryHeight() + (bands - 1) * ENTRY_GAP * uiScale + BOTTOM_PADDING * uiScale;
        method_53533(Math.round(total));
    }

    private void onAdd() {
        // Any open rename is committed first so a new name is checked against the final names of
        // the other bands.
        commitPendingRename();
        if (catalogue != null) {
            openPicker();
            return;
        }
        String stem = option.getNewEntryName();
        if (stem == null || stem.isBlank()) {
            stem = "Entry";
        }
        // Sanitize the stem too — a configured name that is entirely unsafe must still produce a real page.
        String base = option.cleanEntryName(stem);
        if (base.isEmpty()) {
            base = "Entry";
        }
        // Append the smallest positive integer that yields a unique, clean name, with a bound on the search.
        int n = 0;
        String candidate;
        do {
            n++;
            candidate = option.cleanEntryName(base + " " + n);
            if (candidate.isEmpty()) {
                // If cleaning the spaced form leaves nothing, fall back to the unspaced form, e.g.
                // base "Entry" and n 3 give "Entry3".
                candidate = base + n;
            }
        } while (nameTaken(candidate, null) && n < 100_000);
        // Should the bound be exhausted, fall back to a nanotime-derived name so the add still yields a page.
        if (nameTaken(candidate, null)) {
            candidate = base + Long.toString(System.nanoTime(), 36);
        }
        entries.add(new Entry(candidate));
        commit();
        afterStructureChanged();
    }

    /**
     * Opens the catalogue picker anchored on the add button, through {@link #ctx}'s centred-popover host.
     */
    private void openPicker() {
        // Without a popover host the add button does nothing for catalogue lists.
        if (ctx == null || ctx.onOpenCenteredPopover() == null) {
            return;
        }
        float size = addButton.method_25368();
        LiquidRect anchor = new LiquidRect(addButton.method_46426(), addButton.method_46427(), size, size, size / 2f);
        ctx.onOpenCenteredPopover().accept(anchor,
                new CataloguePickerPopover(option.getName(), pickerEntries(),
                        value -> nameTaken(value, null), this::addCatalogueEntry, true,
                        ctx.onClosePopover(), null, () -> addButton.style().scaled(uiScale).layer(PopoverHost.LAYER),
                        uiScale, PopoverHost.LAYER));
    }

    /** Adapts this page-list's {@link ListEntries} to the picker's narrower view. */
    private CataloguePickerPopover.Entries pickerEntries() {
        ListEntries source = catalogue;
        return new CataloguePickerPopover.Entries() {
            @Override
            public java.util.List<String> values() {
                return source.values();
            }

            @Override
            public String label(String value) {
                return source.label(value);
            }

            @Override
            public ListIcon icon(String value) {
                return source.icon(value);
            }
        };
    }

    /** Appends a picked catalogue entry as a page; ignores blanks and already-present picks. */
    private void addCatalogueEntry(String value) {
        // Duplicate picks are ignored, keeping every band id unique.
        if (value == null || value.isEmpty() || nameTaken(value, null)) {
            return;
        }
        entries.add(new Entry(value));
        commit();
        afterStructureChanged();
    }

    private void removeEntry(Entry entry) {
        if (!entries.contains(entry)) {
            return;
        }
        String id = entry.id;
        // Captured before removal, because afterwards the active id may no longer match any band.
        boolean wasOpen = id.equals(option.getActivePageId());
        if (renaming == entry) {
            renaming = null;
        }
        entries.remove(entry);
        // Commit the new list before removing the page, so the option value no longer names the
        // page when it is dropped.
        commit();
        option.removePage(id);
        // An open page's removal changes the paged content, so a full page rebuild replaces the
        // simple height change.
        if (wasOpen) {
            requestRebuild(); // the open page is gone, so the content area must drop its panel
        } else {
            afterStructureChanged();
        }
    }

    private void toggleEdit(Entry entry) {
        commitPendingRename();
        String id = entry.id;
        // Only one page may be open at a time: opening one closes any other.
        option.setActivePageId(id.equals(option.getActivePageId()) ? null : id);
        requestRebuild();
    }

    private void commitRename(Entry entry) {
        String modified = option.cleanEntryName(entry.field.getText().trim());
        // Empty, unchanged or duplicate names are rejected; the field is reset to the current id
        // instead of committing.
        if (modified.isEmpty() || modified.equals(entry.id) || nameTaken(modified, entry)) {
            entry.field.syncText(entry.id); // no real change — snap back to the shown name
            return;
        }
        String from = entry.id;
        boolean wasOpen = from.equals(option.getActivePageId());
        // The band id is updated before commit so the committed list carries the new name.
        entry.id = modified;
        entry.field.syncText(modified);
        commit();
        // Runs after commit so the renamed page matches the id already stored in the option value.
        option.renamePage(from, modified);
        if (wasOpen) {
            requestRebuild(); // the open page's identity changed under the content area
        }
    }

    /**
     * Ends the {@link #renaming} edit, unfocusing its field and committing the typed name (or snapping
     * the field back when the name is unchanged or invalid).
     */
    private void commitPendingRename() {
        Entry entry = renaming;
        if (entry == null || entry.field == null) {
            renaming = null;
            return;
        }
        // Cleared before committing so the rename is not re-entered through focus handling.
        renaming = null;
        entry.field.setFocused(false);
        commitRename(entry);
    }

    private boolean nameTaken(String id, Entry except) {
        for (Entry entry : entries) {
            if (entry != except && entry.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void afterStructureChanged() {
        recomputeHeight();
        if (onHeightChanged != null) {
            onHeightChanged.run();
        }
    }

    private void commit() {
        // Writes the ids in band order as a fresh list each time.
        List<String> values = new ArrayList<>(entries.size());
        for (Entry entry : entries) {
            values.add(entry.id);
        }
        option.setValue(values);
    }

    private void rebuildEntries(List<String> values) {
        entries.clear();
        renaming = null;
        if (values == null) {
            return;
        }
        for (String id : values) {
            if (id != null && !id.isEmpty() && !nameTaken(id, null)) {
                entries.add(new Entry(id));
            }
        }
    }

    /** Re-syncs widgets against an external change, preserving an in-progress rename. */
    private void syncFromOption() {
        // Returning early while renaming means an external value change is only picked up after
        // the edit ends.
        if (renaming != null) {
            return; // never disturb (or commit a partial) name mid-edit
        }
        List<String> value = option.getValue();
        if (value == null) {
            value = List.of();
        }
        // Only rebuild when the ids a rebuild keeps differ in count or order; rebuilding every
        // frame would recreate all bands and lose field focus and button state.
        List<String> kept = value.stream().filter(id -> id != null && !id.isEmpty()).distinct().toList();
        if (kept.size() == entries.size()) {
            boolean same = true;
            for (int i = 0; i < kept.size(); i++) {
                if (!entries.get(i).id.equals(kept.get(i))) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return;
            }
        }
        // Rebuilding drops empty, null and duplicate ids, so the shown list can be shorter than
        // the option value.
        rebuildEntries(value);
        afterStructureChanged();
    }

    /** Asks the page to re-flow because the paged content changed, not the row's own height. */
    private void requestRebuild() {
        if (onPageChanged != null) {
            onPageChanged.run();
        }
    }

    @Override
    protected void extractControl(WLGraphics2D graphics, int mouseX, int mouseY, float dt, float alpha, boolean interactive) {
        // Runs every frame before layout so the bands match the option value before anything is
        // drawn.
        syncFromOption();

        boolean effectiveHover = interactive && !coveredByOverlay(mouseX, mouseY);
        float size = entryHeight(); // header buttons share the page-band height for one consistent row
        // Centres the band-height header buttons in the taller header row.
        float headerY = method_46427() + (headerHeight() - size) / 2f;
        if (readOnly) {
            // Label size follows half the button height, clamped between the caption and title
            // sizes.
            float labelSize = class_3532.method_15363(size * 0.5f, Type.CAPTION1.size() * uiScale,
                    Type.TITLE2.size() * uiScale);
            // Adding the height to the text width leaves half a height of padding on each side of
            // the label.
            float buttonWidth = Fonts.SFPRO_DISPLAY.width(EDIT_GLOBAL_LABEL, labelSize) + size;
            extractTextButton(graphics, editGlobalButton,
                    contentRight() - buttonWidth, headerY, buttonWidth, size,
                    mouseX, mouseY, dt, alpha, interactive, effectiveHover);
        } else {
            extractIconButton(graphics, addButton, Icons.PLUS, 0f,
                    contentRight() - size, headerY, size,
                    mouseX, mouseY, dt, alpha, interactive, effectiveHover,
                    Theme.get().label());
        }

        if (entries.isEmpty()) {
            float emptySize = EMPTY_TEXT_SIZE * uiScale;
            // Centre the footnote vertically on the first band's centreline.
            float baseline = entryY(0) + size / 2f + emptySize * 0.59043f * .5f;
            Fonts.SFPRO_DISPLAY.extract(graphics, EMPTY_TEXT, contentLeft(),
                    Fonts.SFPRO_DISPLAY.topForBaseline(baseline, emptySize), emptySize,
                    ColorUtils.withAlpha(Theme.get().tertiaryLabel(), alpha));
            return;
        }

        String openId = option.getActivePageId();
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).extract(graphics, i, openId, mouseX, mouseY, dt, alpha, interactive, effectiveHover);
        }
    }

    private void extractIconButton(WLGraphics2D graphics, WLButton button, Icons.Icon icon, float rotationDegrees,
                                   float x, float y, float size,
                                   int mouseX, int mouseY, float delta, float alpha,
                                   boolean interactive, boolean effectiveHover, int iconColor) {
        // Near-invisible buttons are skipped entirely, so they are not laid out or drawn that
        // frame.
        if (alpha <= 0.001f) {
            return;
        }
        button.method_46421(Math.round(x));
        button.method_46419(Math.round(y));
        button.method_25358(Math.round(size));
        button.method_53533(Math.round(size));
        // A radius of half the side makes the square button fully round.
        button.setCornerRadius(size / 2f);
        button.field_22763 = interactive;
        button.method_25350(alpha);
        // Moving the hover point far off-screen keeps the button from showing hover when the row
        // is covered or inactive.
        int hoverX = effectiveHover ? mouseX : TextFieldControl.CURSOR_AWAY;
        int hoverY = effectiveHover ? mouseY : TextFieldControl.CURSOR_AWAY;
        graphics.widget(button, hoverX, hoverY, delta);
        float iconSize = size * ICON_RATIO;
        float iconX = button.method_46426() + (button.method_25368() - iconSize) / 2f;
        float iconY = button.method_46427() + (button.method_25364() - iconSize) / 2f;
        int color = ColorUtils.withAlpha(iconColor, alpha);
        button.stretchContent(() -> {
            if (rotationDegrees == 0f) {
                icon.extract(graphics, iconX, iconY, iconSize, color);
            } else {
                icon.extractRotated(graphics, iconX, iconY, iconSize, color, rotationDegrees);
            }
        });
    }

    private void extractTextButton(WLGraphics2D graphics, WLButton button,
                                   float x, float y, float width, float height,
                                   int mouseX, int mouseY, float delta, float alpha,
                                   boolean interactive, boolean effectiveHover) {
        if (button == null || alpha <= 0.001f) {
            return;
        }
        button.method_46421(Math.round(x));
        button.method_46419(Math.round(y));
        button.method_25358(Math.round(width));
        button.method_53533(Math.round(height));
        button.setCornerRadius(height / 2f);
        button.field_22763 = interactive;
        button.method_25350(alpha);
        int hoverX = effectiveHover ? mouseX : TextFieldControl.CURSOR_AWAY;
        int hoverY = effectiveHover ? mouseY : TextFieldControl.CURSOR_AWAY;
        graphics.widget(button, hoverX, hoverY, delta);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        if (event.method_74245() == 0 && isInteractive()) {
            return handleClick(event, doubleClick);
        }
        return false;
    }

    private boolean handleClick(class_11909 event, boolean doubleClick) {
        if (addButton != null && addButton.method_25405(event.comp_4798(), event.comp_4799())) {
            // Clicking a button first ends any rename, so the button acts on committed names.
            focus(null);
            return addButton.method_25402(event, doubleClick);
        }
        if (editGlobalButton != null && editGlobalButton.method_25405(event.comp_4798(), event.comp_4799())) {
            return editGlobalButton.method_25402(event, doubleClick);
        }
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            // Field hits are tested before the buttons within each band; the first band hit wins.
            if (entry.field != null && entry.field.isOver(event.comp_4798(), event.comp_4799())) {
                focus(entry);
                entry.field.clicked(event, doubleClick);
                return true;
            }
            if (entry.editButton != null && entry.editButton.method_25405(event.comp_4798(), event.comp_4799())) {
                focus(null);
                return entry.editButton.method_25402(event, doubleClick);
            }
            if (entry.removeButton != null && entry.removeButton.method_25405(event.comp_4798(), event.comp_4799())) {
                focus(null);
                return entry.removeButton.method_25402(event, doubleClick);
            }
        }
        // A click landing anywhere else (not a band, not an action) ends any rename in progress.
        focus(null);
        return false;
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // Drags only go to the name field being renamed.
        return renaming != null && renaming.field != null && renaming.field.dragged(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Non-short-circuit OR so both header buttons always receive the release, even when the
        // first one already handled it.
        boolean handled = WLButton.release(addButton, event) | WLButton.release(editGlobalButton, event);
        // Iterates over a copy because a release can fire a remove or edit callback that mutates
        // entries mid-loop.
        for (Entry entry : List.copyOf(entries)) {
            handled |= WLButton.release(entry.editButton, event);
            handled |= WLButton.release(entry.removeButton, event);
        }
        return handled;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        Entry entry = renaming;
        if (entry == null || entry.field == null) {
            return false; // no band owns the caret — there is nowhere to type
        }
        // The key goes to the field first; the field's own focus state afterwards decides whether
        // the rename ends.
        boolean handled = entry.field.keyPressed(event);
        // If the field dropped its own focus on this key, the rename ends and is committed.
        if (!entry.field.isFocused()) {
            // Cleared before commitRename so the committed band is no longer treated as mid-edit.
            renaming = null;
            commitRename(entry); // commits the (possibly modified) name onto the page id
        }
        return handled;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        return renaming != null && renaming.field != null && renaming.field.charTyped(event);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        // Losing row focus ends any rename in progress.
        if (!focused) {
            focus(null);
        }
    }

    /**
     * Gives keyboard focus to {@code target}'s name field and drops it everywhere else. {@code renaming}
     * follows the focused band only for page-lists with free-text names. Any in-progress rename on
     * another band is committed first.
     */
    private void focus(Entry target) {
        // Committing before moving focus keeps the previous band's typed name from being lost.
        if (renaming != null && renaming != target) {
            commitPendingRename();
        }
        for (Entry entry : entries) {
            if (entry.field != null) {
                entry.field.setFocused(entry == target);
            }
        }
        // renaming only exists for a free-text page-list — read-only and catalogue rows own no caret at all.
        renaming = (readOnly || catalogue != null) ? null : target;
    }

    /** One band — a name field or label plate plus its action buttons. */
    private final class Entry {

        String id;
        final TextFieldControl field;
        final WLButton editButton;
        final WLButton removeButton;

        /** Background style for the name plate of a band without a text field. */
        private final GlassStyle chipStyle;

        Entry(String id) {
            this.id = id;
            // Each band gets its own fade key so its fade state is tracked separately from other
            // bands.
            GlassStyle style = SearchBar.defaultStyle().fadeKey(FADE_KEYS.incrementAndGet());
            // Read-only and catalogue bands have no field; a free-text band has no plate style, so
            // exactly one of the two is set.
            if (readOnly || catalogue != null) {
                // Shows the page's label on a plain plate — no caret, no rename.
                this.field = null;
                this.chipStyle = style;
            } else {
                this.chipStyle = null;
                this.field = new TextFieldControl(id, text -> {}, NAME_PLACEHOLDER, style, uiScale);
            }
            // names-only rows have no open view to toggle — the band is just the name
            this.editButton = namesOnly ? null : WLButton.icon(0, 0, 1, 1, b -> toggleEdit(this));
            if (editButton != null) {
                editButton.style().layer(11).fadeKey(FADE_KEYS.incrementAndGet());
            }
            // Read-only lists cannot lose pages, so there is no remove button.
            this.removeButton = readOnly ? null : WLButton.icon(0, 0, 1, 1, b -> removeEntry(this));
            if (removeButton != null) {
                // The remove button is placed on layer 12, above the edit button's layer 11.
                removeButton.style().layer(12).fadeKey(FADE_KEYS.incrementAndGet());
            }
        }

        void extract(WLGraphics2D graphics, int index, String openId, int mouseX, int mouseY,
                     float delta, float alpha, boolean interactive, boolean effectiveHover) {
            float size = entryHeight();
            float y = entryY(index);
            float gap = BUTTON_GAP * uiScale;

            // Anchor the fixed-size square buttons at the right edge, working left; the name flexes into
            // the leftover width.
            float boundary = contentRight();
            // The remove slot is always reserved in the layout, but the boundary only moves past
            // it when the button exists.
            float removeX = boundary - size;
            if (removeButton != null) {
                boundary = removeX - gap;
            }
            float viewX = boundary - size;
            if (editButton != null) {
                boundary = viewX - gap;
            }
            float fieldX = contentLeft();
            // Width is kept at least 1 so a very narrow row never hands a zero or negative width
            // to the field or plate.
            float fieldW = Math.max(1f, boundary - fieldX);

            if (field != null) {
                field.extract(graphics, fieldX, y, fieldW, size, mouseX, mouseY, delta, alpha, interactive, effectiveHover);
            } else {
                extractNamePlate(graphics, fieldX, y, fieldW, size, alpha, interactive);
            }
            boolean open = id.equals(openId);
            if (editButton != null) {
                // The open band's chevron turns 90 degrees and takes the accent colour.
                extractIconButton(graphics, editButton, Icons.CHEVRON, open ? 90f : 0f,
                        viewX, y, size, mouseX, mouseY, delta, alpha, interactive, effectiveHover,
                        open ? Theme.get().accent() : Theme.get().label());
            }
            if (removeButton != null) {
                extractIconButton(graphics, removeButton, Icons.MINUS, 0f,
                        removeX, y, size, mouseX, mouseY, delta, alpha, interactive, effectiveHover,
                        Theme.get().label());
            }
        }

        /** Draws the page's label on a non-interactive glass plate, centred vertically and left-aligned. */
        private void extractNamePlate(WLGraphics2D graphics, float x, float y, float w, float h,
                                      float alpha, boolean interactive) {
            float s = uiScale;
            // Inactive rows draw the plate in the inactive variant of the same style.
            GlassStyle base = interactive ? chipStyle : GlassStyle.inactive(chipStyle);
            graphics.glass().dimensions(x, y, w, h)
                    .cornerRadius(h * 0.3f)
                    .style(base.scaled(s).opacity(alpha))
                    .extract();
            // The label is kept within 55% of the plate height so it never overflows a small band.
            float size = Math.min(LABEL_SIZE * s, h * 0.55f);
            float pad = 5f * s;
            float baseline = y + h / 2f + size * 0.7f * .5f;
            Fonts.SFPRO_DISPLAY.extract(graphics, option.pageLabel(id), x + pad,
                    Fonts.SFPRO_DISPLAY.topForBaseline(baseline, size), size,
                    ColorUtils.withAlpha(
                            interactive ? Theme.get().label() : Theme.get().tertiaryLabel(), alpha));
        }
    }
}
